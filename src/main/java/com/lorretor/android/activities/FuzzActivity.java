/*
 * Base activity that places screens inside a shared top layout, runs background work on a new
 * thread and reports the result back on the UI thread, and shows progress, alert and question
 * dialogs. progressRunnable shows a managed progress dialog by ID and runs the task on a Thread.
 * When the task ends, the thread posts mUpdateResults or mUpdateError to mHandler. Both close
 * every progress dialog, mark RUNNABLE_STATE as stopped and call the overridable
 * progressRunnableComplete or progressRunnableError hook. A task can set RUNNABLE_STATE to
 * RUNNABLE_FAILED itself to reach the error hook without throwing. setContent and setHeader fill
 * containers from the layout set in onCreate, so onCreate must have run first.
 */
package com.lorretor.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorretor.android.resources.Res;

@Deprecated
public class FuzzActivity extends SherlockActivity implements DialogInterface.OnCancelListener{

	/**
	 * Dialog IDs for showDialog and onCreateDialog; each builds a progress dialog, and the three
	 * differ only in what cancelling does.
	 */
	public static final int CANCELABLE = 899;
	public static final int NOT_CANCELABLE = 898;
	public static final int CLOSEABLE = 897;

	/**
	 * REFRESHABLE_ACTIVITY also serves as the menu item ID handled in onOptionsItemSelected, and
	 * AUTOCLOSEABLE_ACTIVITY as the request code checked in onActivityResult.
	 */
	public static final int REFRESHABLE_ACTIVITY = 998;
	public static final int AUTOCLOSEABLE_ACTIVITY = 999;
	public static final int OTHER_ACTIVITY = 997;
	public static final int SEARCHABLE_ACTIVITY = 996;
	public int type = OTHER_ACTIVITY;
	public boolean isRefreshable = false;
	/**
	 * Set to STATE_ACTIVE in onCreate, onStart and onResume and to STATE_PAUSED in onPause, onStop
	 * and onDestroy; its starting value 0 matches neither.
	 */
	public int STATE = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_ACTIVE = 2;
	/**
	 * A task may set RUNNABLE_SUCCESS or RUNNABLE_FAILED itself; otherwise the worker sets
	 * RUNNABLE_SUCCESS when the task returns, and the posted result runnables set
	 * RUNNABLE_STOPPED.
	 */
	public int RUNNABLE_STATE = RUNNABLE_RUNNING;
	public static final int RUNNABLE_SUCCESS = 0;
	public static final int RUNNABLE_FAILED = 1;
	public static final int RUNNABLE_RUNNING = 2;
	public static final int RUNNABLE_STOPPED = 3;
	/**
	 * Current worker thread; the worker clears it when its task ends, and onResume clears it if
	 * the thread is no longer alive.
	 */
	protected Thread runnable;

	/**
	 * Message that onPrepareDialog puts into whichever progress dialog is being shown;
	 * progressRunnable sets it before calling showDialog.
	 */
	protected String progressMessage = "";
	protected Handler mHandler = new Handler();

	protected String errorMessage = "Unable to connect to the internet";

	protected String errorTitle = "No Connection";

	/**
	 * The worker posts this to mHandler after a successful task, so the dialogs close and the
	 * completion hook runs on the UI thread rather than on the worker.
	 */
	protected Runnable mUpdateResults = new Runnable() {
		public void run() {
			closeDialogs();
			RUNNABLE_STATE = RUNNABLE_STOPPED;
			progressRunnableComplete();
		}
	};

	/**
	 * Same as mUpdateResults, but for a task that threw or ended with RUNNABLE_FAILED.
	 */
	protected Runnable mUpdateError = new Runnable() {
		public void run() {
			closeDialogs();
			RUNNABLE_STATE = RUNNABLE_STOPPED;
			progressRunnableError();
		}
	};

	/**
	 * dismissDialog throws for an ID that was never shown, so each call has its own try; one
	 * missing dialog then cannot stop the others from closing.
	 */
	public void closeDialogs() {
		try {
			dismissDialog(CANCELABLE);
		} catch (Throwable t) {
		}
		try {
			dismissDialog(NOT_CANCELABLE);
		} catch (Throwable t) {
		}
		try {
			dismissDialog(CLOSEABLE);
		} catch (Throwable t) {
		}
	}

	/**
	 * Wraps refresh so onOptionsItemSelected can post it to mHandler.
	 */
	protected Runnable refresh = new Runnable() {
		public void run() {
			refresh();
		}
	};

	/**
	 * Empty hook for subclasses to reload their data.
	 */
	protected void refresh() {

	}

	public FuzzApplication getApp() {
		return (FuzzApplication) super.getApplication();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// Requests a 32-bit RGBA window surface before the window content is created.
		getWindow().setFormat(PixelFormat.RGBA_8888);

		
		super.onCreate(savedInstanceState);

		STATE = STATE_ACTIVE;
		// Installs the shell layout whose ContentView frame, Header container and title view are
		// looked up by setContent, setHeader, setTitle, error and RemoveAllViews.
		setContentView(Res.layout.toplayer);

	}

	/**
	 * What happens after a successful progressRunnable completion.
	 */
	protected void progressRunnableComplete() {
		if (isFinishing())
			return;
	}

	/**
	 * What happens after an unsuccessful progressRunnable completion. Do not
	 * call super() unless you want to run a default error.
	 */
	protected void progressRunnableError() {
		if (!isFinishing()) {
			// The default error shows errorMessage and errorTitle with a plain OK button, and is
			// skipped once the activity is finishing.
			makeDialog(errorMessage, errorTitle, null);
		}
	}

	/**
	 * Creates a popup dialog
	 * 
	 * @param message
	 *            The text inside the dialog
	 * @param title
	 *            The text of the title of the dialog
	 * @param okListener
	 *            listener for when the ok button is clicked, pass null for
	 *            default behavior
	 */
	public AlertDialog makeDialog(String message, String title,
			DialogInterface.OnClickListener okListener) {
		if (isFinishing())
			return null;
		// When this activity has a parent, the dialog is built on the parent's context instead of
		// its own.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				(getParent() != null) ? getParent() : this);
		builder.setMessage(message).setCancelable(true).setTitle(title);
		// A null listener is replaced by one that only cancels the dialog, so OK always closes it.
		if (okListener == null) {
			okListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			};
		}
		builder.setPositiveButton("OK", okListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Two-button question whose negative button only cancels the dialog.
	 */
	public AlertDialog makeQuestion(String message, String title,
			String yesButton, String noButton,
			DialogInterface.OnClickListener yesListener) {
		return makeQuestion(message, title, yesButton, noButton, yesListener,
				null);
	}

	/**
	 * Same pattern as makeDialog with custom button labels; a null listener on either button
	 * becomes one that cancels, and nothing is shown if the activity is finishing.
	 */
	public AlertDialog makeQuestion(String message, String title,
			String yesButton, String noButton,
			DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener) {
		if (isFinishing())
			return null;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				(getParent() != null) ? getParent() : this);
		builder.setMessage(message).setCancelable(true).setTitle(title);
		if (yesListener == null) {
			yesListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			};
		}
		if (noListener == null) {
			noListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			};
		}
		builder.setPositiveButton(yesButton, yesListener).setNegativeButton(
				noButton, noListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Writes into the layout's title TextView, not the window title; any failure, such as the view
	 * being absent, is ignored.
	 */
	public void setTitle(String title) {
		try {
			((TextView) findViewById(Res.id.title)).setText(title);
			((TextView) findViewById(Res.id.title)).setSingleLine(true);
		} catch (Exception e) {
		}

	}

	/**
	 * Replaces whatever the ContentView frame holds with v, stretched to fill the frame.
	 */
	public void setContent(View v) {
		v.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		((FrameLayout) findViewById(Res.id.ContentView)).removeAllViews();
		((FrameLayout) findViewById(Res.id.ContentView)).addView(v);
	}

	/**
	 * Inflating with a null parent drops the layout root's own params, so setContent supplies
	 * FILL_PARENT params instead.
	 */
	public void setContent(final int layout) {
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = linflater.inflate(layout, null);
		setContent(v);

	}

	/**
	 * The Header container is made visible only here, so it keeps its layout-defined visibility
	 * until a header is set.
	 */
	public void setHeader(View v) {
		v.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout) findViewById(Res.id.Header)).removeAllViews();
		((LinearLayout) findViewById(Res.id.Header)).addView(v);
		((LinearLayout) findViewById(Res.id.Header))
				.setVisibility(View.VISIBLE);
	}

	public void setHeader(final int layout) {
		LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = linflater.inflate(layout, null);
		setHeader(v);

	}

	/**
	 * dialogType must be CANCELABLE, NOT_CANCELABLE or CLOSEABLE, because onCreateDialog builds
	 * nothing for other IDs. For example, progressRunnable(task, "Loading", CANCELABLE) stores
	 * "Loading", and showDialog then calls onCreateDialog (the first time only) and
	 * onPrepareDialog, which sets that message. The task then starts on a new thread.
	 */
	public void progressRunnable(final Runnable task, final String message,
			final int dialogType) {
		if (isFinishing())
			return;
		// Must be set before showDialog, because onPrepareDialog reads it while the dialog is
		// being shown.
		progressMessage = message;
		showDialog(dialogType);
		RUNNABLE_STATE = RUNNABLE_RUNNING;
		runnable = new Thread() {
			@Override
			public void run() {
				try {

					task.run();
					runnable = null;
					// A task that already set SUCCESS or FAILED keeps that result; any other
					// value, such as RUNNABLE_RUNNING, counts as success because the task returned
					// normally.
					if (RUNNABLE_STATE != RUNNABLE_SUCCESS
							&& RUNNABLE_STATE != RUNNABLE_FAILED)
						RUNNABLE_STATE = RUNNABLE_SUCCESS;
					if (RUNNABLE_STATE == RUNNABLE_SUCCESS)
						mHandler.post(mUpdateResults);
					else
						mHandler.post(mUpdateError);

				} catch (Throwable t) {
					// Any Throwable from the task goes to the error path, and mUpdateError then
					// sets RUNNABLE_STOPPED.
					runnable = null;
					mHandler.post(mUpdateError);
				}
			}
		};
		runnable.start();

	}

	/**
	 * Runs on every showDialog, including when a dialog created earlier is reused, so the message
	 * is refreshed each time.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case CANCELABLE:
			((ProgressDialog) dialog).setMessage(progressMessage);
			break;
		case NOT_CANCELABLE:
			((ProgressDialog) dialog).setMessage(progressMessage);
			break;
		case CLOSEABLE:
			((ProgressDialog) dialog).setMessage(progressMessage);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		onPrepareDialog(id, dialog);
	}

	/**
	 * The Bundle variants forward to the older methods, so both dialog paths behave the same.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return onCreateDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case CANCELABLE:
			// ProgressDialog.show already displays the dialog; cancelling it calls onCancel below,
			// while the worker keeps running.
			dialog = ProgressDialog.show((getParent() != null) ? getParent()
					: this, "", "", true, true);
			dialog.setOnCancelListener(this);
			break;
		case NOT_CANCELABLE:
			dialog = ProgressDialog.show((getParent() != null) ? getParent()
					: this, "", "", true, false);
			break;
		case CLOSEABLE:
			dialog = ProgressDialog.show((getParent() != null) ? getParent()
					: this, "", "", true, true);
			// Cancelling this one finishes the activity; the worker is not stopped, and its result
			// is still posted to mHandler.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
					finish();
				}
			});
			break;
		}
		return dialog;
	}

	/**
	 * Same thread flow as progressRunnable, but it shows no progress dialog and has no isFinishing
	 * check; closeDialogs still runs on completion.
	 */
	public void unProgressRunnable(final Runnable task) {
		RUNNABLE_STATE = RUNNABLE_RUNNING;
		runnable = new Thread() {
			@Override
			public void run() {
				try {

					task.run();
					runnable = null;
					if (RUNNABLE_STATE != RUNNABLE_SUCCESS
							&& RUNNABLE_STATE != RUNNABLE_FAILED)
						RUNNABLE_STATE = RUNNABLE_SUCCESS;
					if (RUNNABLE_STATE == RUNNABLE_SUCCESS)
						mHandler.post(mUpdateResults);
					else
						mHandler.post(mUpdateError);

				} catch (Throwable t) {
					runnable = null;
					mHandler.post(mUpdateError);
				}
			}
		};
		runnable.start();

	}

	/**
	 * Replaces the content frame with the error layout and writes s into its message view.
	 */
	public void error(String s) {
		setContent(Res.layout.error);
		((TextView) findViewById(Res.id.errormsg)).setText(s);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (type != REFRESHABLE_ACTIVITY && isRefreshable) {
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem m) {

		switch (m.getItemId()) {

		case REFRESHABLE_ACTIVITY:
			// Posting defers refresh until after the menu handling returns.
			mHandler.post(refresh);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onResume() {

		// Keeps the soft keyboard hidden each time the activity resumes.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		STATE = STATE_ACTIVE;
		if (RUNNABLE_STATE != RUNNABLE_STOPPED
				&& RUNNABLE_STATE != RUNNABLE_RUNNING) {
		}
		// Drops the reference to a worker thread that has already ended.
		if (runnable != null && !runnable.isAlive()) {
			runnable = null;
		}
		super.onResume();
	}

	@Override
	public void onStart() {

		STATE = STATE_ACTIVE;

		super.onStart();
	}

	@Override
	public void onPause() {

		STATE = STATE_PAUSED;

		super.onPause();

	}
	
	@Override
	public void onStop() {

		STATE = STATE_PAUSED;

		super.onStop();

	}
	
	@Override
	public void onDestroy() {

		STATE = STATE_PAUSED;

		super.onDestroy();

	}

	@SuppressWarnings("deprecation")
	public void RemoveAllViews() {
		((FrameLayout) findViewById(Res.id.ContentView)).removeAllViews();

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The error layout with "Loading" appears only when a subclass makes shouldDisplayError
		// return true; the toast always shows, because cancelling does not stop the worker.
		if(shouldDisplayError())
			error("Loading");
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, "Will continue in the background", 0).show();
	}
	
	protected boolean shouldDisplayError(){
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child started with request code AUTOCLOSEABLE_ACTIVITY that returns RESULT_OK closes
		// this activity too, passing RESULT_OK up so a chain of such activities unwinds together.
		if(requestCode == AUTOCLOSEABLE_ACTIVITY && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

}
