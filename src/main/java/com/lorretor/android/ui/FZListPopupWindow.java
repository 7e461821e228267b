package com.lorretor.android.ui;

import android.content.Context;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;

/**
 * A list popup that works on every Android version (ActionBarSherlock's compat popup).
 */
public class FZListPopupWindow extends IcsListPopupWindow {

	public FZListPopupWindow(Context context) {
		super(context);
	}
}
