/*
 * Builds an indeterminate progress dialog whose title and message travel in the fragment's
 * arguments and are read back in onCreateDialog, so a recreated fragment shows the same text.
 * newInstance delegates to init, which applies the arguments and the cancel setting.
 */
package com.lorretor.android.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An indeterminate progress dialog with a message and a title.
 */
public class ProgressDialogFragment extends DialogFragment {

	public static ProgressDialogFragment newInstance(String message, String title, boolean cancelable) {
		return init(new ProgressDialogFragment(), message, title, cancelable);
	}

	/**
	 * Generic so that a subclass passes its own instance and gets it back typed, with the same
	 * arguments and cancel setting applied.
	 */
	protected static <T extends ProgressDialogFragment> T init(T fragment, String message, String title,
			boolean cancelable) {
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("title", title);
		fragment.setArguments(args);
		fragment.setCancelable(cancelable);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(getArguments().getString("title"));
		dialog.setMessage(getArguments().getString("message"));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
