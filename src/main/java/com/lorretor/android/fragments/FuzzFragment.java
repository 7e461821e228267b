/*
 * Base fragment whose root view swallows touches, plus helpers that show alert dialogs, yes/no
 * questions and dialog fragments over the host activity. The AlertDialog helpers do nothing when
 * the activity is finishing. The progress, close and question-fragment helpers cast getActivity()
 * to FuzzFragmentActivity, so they expect that host.
 */
package com.lorretor.android.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.lorretor.android.activities.FuzzFragmentActivity;

public class FuzzFragment extends SherlockFragment implements View.OnTouchListener{
	/**
	 * Created when the fragment is constructed, so it posts to the looper of the constructing
	 * thread.
	 */
	public Handler mHandler = new Handler(); 

	/**
	 * Runs before super.onResume(), since getView() is already set by onCreateView at this point.
	 */
	@Override
	public void onResume() {
		// Consume clicks and touches so they don't reach views underneath
		if(this.getView() != null){
			this.getView().setClickable(true);
			// An empty listener still counts as handling the click, so taps on blank areas stop at
			// this view.
			this.getView().setOnClickListener(new View.OnClickListener(){ 
				public void onClick(View v){

				}
			});	
			this.getView().setOnTouchListener(this);
		}

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Generates a dialog
	 * @param message = message of the dialog
	 * @param title = title of the dialog
	 * @param listener = listener for the OK button, or null to just cancel
	 */
	public AlertDialog makeDialog(String message, String title, DialogInterface.OnClickListener listener) {
		// Returns null instead of showing a dialog on a dying activity, so callers must check the
		// result for null.
		if(getActivity().isFinishing()){
			return null;
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message)
			.setCancelable(true)
			.setTitle(title)
			.setPositiveButton("OK", (listener == null ? new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}: listener));
			AlertDialog alert = builder.create();
			alert.show();

			return alert;
		}
	}

	public void makeQuestion(String message, String title, String positive, String negative, DialogInterface.OnClickListener poslistener){
		makeQuestion(message, title, positive, negative, poslistener, null);
	}

	/**
	 * Two buttons; a null listener on either button makes that button just cancel the dialog.
	 */
	public void makeQuestion(String message, String title, String positive, String negative, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener neglistener){
		if(!getActivity().isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message)
			.setCancelable(true)
			.setTitle(title)
			.setPositiveButton(positive, (listener == null ? new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}: listener))
			.setNegativeButton(negative, (neglistener == null ? new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}: neglistener));
			// With a custom negative handler the dialog can't be dismissed by Back or an outside
			// tap, so one of the buttons must run; this overrides the earlier setCancelable(true)
			// because create() reads the builder's final state.
			if(neglistener != null){
				builder.setCancelable(false);
			}
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Returning true claims every touch event, so none passes through to views underneath.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	public void showProgress(String title, String message, boolean cancelable) {
		((FuzzFragmentActivity) getActivity()).showProgress(title, message, cancelable);
	}
	
	/**
	 * Closes the dialogs of the hosting activity
	 */
	public void closeDialogs() {
		// Any failure, such as a host of another type or no attached activity, is ignored.
		try{
			((FuzzFragmentActivity) getActivity()).closeDialogs();
		}catch(Throwable e){
		}
	}

	public void makeQuestionFragment(String message, String title, String positive, String negative, String neutral, int questionid, DialogInterface.OnClickListener listener) {
		DialogFragment newFragment = QuestionFragment.newInstance(message, title, positive, negative, neutral, questionid, listener);
		newFragment.show(((FuzzFragmentActivity)getActivity()).getSupportFragmentManager(), "dialog");
	}

	public void makeDialogFragment(int resource, int buttonid, android.view.View.OnClickListener listener) {
		// The transaction is put on the back stack, so Back pops the dialog like a fragment.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		FuzzDialogFragment.newInstance(resource, buttonid, listener).show(ft, "dialog");
	}
}
