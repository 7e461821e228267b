/*
 * Base fragment giving subclasses a Handler, simple OK and two-button dialogs, progress display
 * through the hosting FuzzFragmentActivity, and dialog fragments. On resume it makes its root view
 * take every touch, so taps on empty areas are not passed on to views behind it.
 */
package com.evtetec.android.memories.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.lorretor.android.activities.FuzzFragmentActivity;
import com.lorretor.android.fragments.FuzzDialogFragment;
import com.lorretor.android.fragments.QuestionFragment;

import java.lang.reflect.Method;

import org.holoeverywhere.app.Fragment;

public class FuzzHoloFragment extends Fragment implements View.OnTouchListener {
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed the
	 * fragment.
	 */
	public Handler mHandler = new Handler();
	
	@Override
	public void onResume() {
		// The click listener and a touch listener that always returns true together make the root
		// view consume touches instead of letting them fall through.
		if(getView() != null) {
			getView().setClickable(true);
			getView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// nothing
				}
			});
			getView().setOnTouchListener(this);
			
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
	 * Returns null without showing anything when there is no activity or it is finishing. A null
	 * listener gets an OK button that only cancels the dialog.
	 */
	public AlertDialog makeDialog(String message,String title,DialogInterface.OnClickListener listener) {
        AlertDialog alert = null;
        if((getActivity() == null)||(getActivity().isFinishing())) return alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message)
                .setCancelable(true)
                .setTitle(title)
                .setPositiveButton("OK", listener != null ? listener : new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
                });
                
                alert = builder.create();
                alert.show();

        return alert;
	}
	
	/**
	 * Passes a null second listener, so the negative button only cancels.
	 */
	public void makeQuestion(String message,String title,String confirm,String cancel,DialogInterface.OnClickListener listener) {
		makeQuestion(message,title,confirm,cancel,listener,null);
	}
	
	public void makeQuestion(String message,String title,String confirm,String cancel,DialogInterface.OnClickListener listener,DialogInterface.OnClickListener listener2) {
		if((getActivity().isFinishing())) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message)
                .setCancelable(true)
                .setTitle(title)
                
                .setPositiveButton(confirm, listener != null ? listener : new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
                })
                .setNegativeButton(cancel, listener2 != null ? listener2 : new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
                		dialog.cancel();
                	}
                });
                
                AlertDialog alert = builder.create();
                alert.show();

	}


	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
    /**
     * The cast fails unless the hosting activity is a FuzzFragmentActivity.
     */
    public void showProgress(String title,String subtitle,boolean useSpinner) {
		((FuzzFragmentActivity)getActivity()).showProgress(title,subtitle, useSpinner);
	}
	
	/**
	 * Looks up a public no-argument closeDialogs on the activity by reflection. Activities without
	 * one, or a missing activity, are ignored without error.
	 */
	public void closeDialogs() {
		try {
			Method method = getActivity().getClass().getMethod("closeDialogs", (Class<?>[]) null);
			method.invoke(getActivity(), (Object[]) null);
		} catch (Throwable t) {
			// nothing
		}
	}
	
	public void makeQuestionFragment(String message,String title,String confirm,String cancel,String neutral,int questionid,DialogInterface.OnClickListener listener) {
		DialogFragment newFragment = QuestionFragment.newInstance(message,title,confirm,cancel,neutral,questionid,listener);
	    newFragment.show(((FuzzFragmentActivity)getActivity()).getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * The transaction goes on the back stack, so Back pops it and removes the dialog.
	 */
	public void makeDialogFragment(int layoutid,int cancelid,View.OnClickListener listener) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(null);
	    FuzzDialogFragment.newInstance(layoutid,cancelid,listener).show(ft,"dialog");
	}
}
