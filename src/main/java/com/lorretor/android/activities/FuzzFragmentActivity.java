/*
 * Base fragment activity that picks its layout from launch intent extras, can create a named
 * fragment in the content frame, and offers helpers for fragment transactions, alert and question
 * dialogs, and a tagged progress dialog fragment. onCreate reads "layout_load", or "fragment_load"
 * with optional "fragment_extras", and otherwise uses MAIN_LAYOUT. showProgress and closeDialogs
 * share the "progressDialog" tag, so closeDialogs finds the one dialog that showProgress leaves on
 * screen. Refresh and Search menu items appear when isRefreshable or isSearchable is set, and they
 * route to the overridable refresh and search hooks.
 */
package com.lorretor.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lorretor.R;
import com.lorretor.android.fragments.ProgressDialogFragment;
import com.lorretor.android.resources.Res;

public class FuzzFragmentActivity extends SherlockFragmentActivity implements
		DialogInterface.OnCancelListener {

	/**
	 * Same values as in FuzzActivity; this class reads only REFRESHABLE_ACTIVITY,
	 * SEARCHABLE_ACTIVITY and AUTOCLOSEABLE_ACTIVITY, as menu IDs and a request code.
	 */
	public static final int CANCELABLE = 899;
	public static final int NOT_CANCELABLE = 898;
	public static final int CLOSEABLE = 897;

	public static final int REFRESHABLE_ACTIVITY = 998;
	public static final int AUTOCLOSEABLE_ACTIVITY = 999;
	public static final int OTHER_ACTIVITY = 997;
	public static final int SEARCHABLE_ACTIVITY = 996;
	public int type = OTHER_ACTIVITY;
	/**
	 * Read in onCreateOptionsMenu, so a change takes effect only when the menu is built or
	 * rebuilt.
	 */
	public boolean isRefreshable = false;
	public boolean isSearchable = false;

	protected Handler mHandler = new Handler();

	protected void refresh() {

	}

	protected void search() {

	}

	public FuzzApplication getApp() {
		return (FuzzApplication) super.getApplication();
	}

	/**
	 * Layout used when the intent has no "layout_load" extra; a subclass can change it before
	 * calling super.onCreate.
	 */
	protected int MAIN_LAYOUT = R.layout.rootlayer;

	public void closeDialogs() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		// Looks up the dialog shown by showProgress under the same tag, and does nothing if none
		// is showing.
		DialogFragment prev = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag("progressDialog");
		if (prev != null)
			prev.dismiss();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		((FuzzApplication) FuzzApplication.getApplication()).checkCache();

		getWindow().setFormat(PixelFormat.RGBA_8888);

		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("layout_load")) {
			// The extra's int is used as a layout resource; MAIN_LAYOUT is only the getIntExtra
			// default.
			setContentView(getIntent().getIntExtra("layout_load", MAIN_LAYOUT));
		} else if (getIntent().hasExtra("fragment_load")) {
			setContentView(MAIN_LAYOUT);
			try {
				// The extra holds a fully qualified class name, and newInstance needs a public
				// no-argument constructor; any failure is printed and leaves the content frame
				// empty.
				Class<?> inClass = Class.forName(getIntent().getStringExtra(
						"fragment_load"));
				Fragment fragment = (Fragment) inClass.newInstance();
				if (getIntent().hasExtra("fragment_extras"))
					fragment.setArguments(getIntent().getBundleExtra(
							"fragment_extras"));

				// After recreation the fragment manager restores a fragment under this tag; it is
				// found here, and the new instance is not added. On first launch the lookup is
				// null, so the fragment is added.
				Fragment check = getSupportFragmentManager().findFragmentByTag(
						getIntent().getStringExtra("fragment_load"));

				if (check == null) {
					addFragment(fragment, false, Res.id.ContentView,
							getIntent().getStringExtra("fragment_load"));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			setContentView(MAIN_LAYOUT);
		}
	}

	/**
	 * Adds on top of whatever the container holds; with addToBack, the back button undoes the add,
	 * recorded under tag.
	 */
	public void addFragment(Fragment frag, boolean addToBack, int resid,
			String tag) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(resid, frag, tag);
		if (addToBack)
			ft.addToBackStack(tag);
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		ft.commit();
	}

	/**
	 * Unlike addFragment, this first removes the fragments already in the container.
	 */
	public void replaceFragment(Fragment frag, boolean addToBack, int resid,
			String tag) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(resid, frag, tag);
		if (addToBack)
			ft.addToBackStack(tag);
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		ft.commit();
	}

	public void removeFragment(Fragment frag) {
		removeFragment(frag, false);
	}

	/**
	 * With popBackStack, the top back stack entry is popped before frag is removed in a separate
	 * transaction.
	 */
	public void removeFragment(Fragment frag, boolean popBackStack) {
		if (popBackStack) {
			getSupportFragmentManager().popBackStack();
		}
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		ft.remove(frag);
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isRefreshable)
			try {
				// Shown as an always-visible action with its text; if that throws, the catch adds
				// the item again as a plain menu item.
				menu.add(Menu.NONE, REFRESHABLE_ACTIVITY, Menu.NONE, "Refresh")
						.setShowAsAction(
								MenuItem.SHOW_AS_ACTION_ALWAYS
										| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			} catch (Throwable t) {
				menu.add(Menu.NONE, REFRESHABLE_ACTIVITY, Menu.NONE, "Refresh");
			}

		if (isSearchable)
			try {
				menu.add(Menu.NONE, SEARCHABLE_ACTIVITY, Menu.NONE, "Search")
						.setShowAsAction(
								MenuItem.SHOW_AS_ACTION_ALWAYS
										| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			} catch (Throwable t) {
				menu.add(Menu.NONE, SEARCHABLE_ACTIVITY, Menu.NONE, "Search");
			}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem m) {

		// Dispatches to the hooks and still passes the item to super, whose return value is used.
		switch (m.getItemId()) {

		case REFRESHABLE_ACTIVITY:
			refresh();
			break;

		case SEARCHABLE_ACTIVITY:
			search();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(m);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == AUTOCLOSEABLE_ACTIVITY && resultCode == RESULT_OK) {
			// Forwards data with RESULT_OK, so a chain of AUTOCLOSEABLE_ACTIVITY children unwinds
			// and passes the last result up.
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empty here, unlike the toast and error handling in FuzzActivity.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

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
		AlertDialog.Builder builder = new AlertDialog.Builder(
				(getParent() != null) ? getParent() : this);
		builder.setMessage(message).setCancelable(true).setTitle(title);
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
	 * Unlike the FuzzActivity version, these return nothing.
	 */
	public void makeQuestion(String message, String title, String yesButton,
			String noButton, DialogInterface.OnClickListener yesListener) {
		makeQuestion(message, title, yesButton, noButton, yesListener, null);
	}

	public void makeQuestion(String message, String title, String yesButton,
			String noButton, DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener) {
		if (isFinishing())
			return;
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
	}

	/**
	 * Removes any existing progress dialog in the same transaction that shows the new one, so only
	 * one stays on screen. addToBackStack(null) lets the back button remove it, and show commits
	 * the transaction under the "progressDialog" tag.
	 */
	public void showProgress(String message, String title, boolean isCancelable) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"progressDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		ProgressDialogFragment.newInstance(message, title, isCancelable).show(
				ft, "progressDialog");
	}
}
