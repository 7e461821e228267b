/*
 * Stand-in for HoloEverywhere's CheckedTextView: the platform widget under the Holo name.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckedTextView extends android.widget.CheckedTextView {

	public CheckedTextView(Context context) {
		super(context);
	}

	public CheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
