/*
 * Shows an alert dialog whose message, title and button texts are read back from the fragment's
 * arguments when the dialog is built. newInstance stores the texts and the question id in the
 * bundle and keeps the click listener in a field, which onCreateDialog attaches to every button it
 * adds.
 */
package com.lorretor.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A question with up to three answers (a null text leaves that button out). Each answer goes to
 * the listener; the question's id stays in the arguments.
 */
public class QuestionFragment extends DialogFragment {
	/**
	 * One listener serves all three buttons and tells them apart by the button constant the dialog
	 * passes to onClick.
	 */
	private DialogInterface.OnClickListener mListener;

	public static QuestionFragment newInstance(String message, String title, String positive, String negative,
			String neutral, int questionId, DialogInterface.OnClickListener listener) {
		QuestionFragment fragment = new QuestionFragment();
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("title", title);
		args.putString("positive", positive);
		args.putString("negative", negative);
		args.putString("neutral", neutral);
		args.putInt("questionid", questionId);
		fragment.setArguments(args);
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setMessage(args.getString("message")).setTitle(args.getString("title"));
		// Each button is added only for a non-null text, so null negative and neutral texts give a
		// one-button dialog.
		if (args.getString("positive") != null) {
			builder.setPositiveButton(args.getString("positive"), mListener);
		}
		if (args.getString("negative") != null) {
			builder.setNegativeButton(args.getString("negative"), mListener);
		}
		if (args.getString("neutral") != null) {
			builder.setNeutralButton(args.getString("neutral"), mListener);
		}
		return builder.create();
	}
}
