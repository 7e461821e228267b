package com.evtetec.android.memories.fragments;

import com.lorretor.android.fragments.ProgressDialogFragment;

/**
 * The app's progress dialog: the library's, taking the title first.
 */
public class HoloProgressDialogFragment extends ProgressDialogFragment {

	public static HoloProgressDialogFragment newInstance(String title, String message, boolean cancelable) {
		return init(new HoloProgressDialogFragment(), message, title, cancelable);
	}
}
