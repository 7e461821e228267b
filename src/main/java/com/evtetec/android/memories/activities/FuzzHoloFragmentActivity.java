/*
 * Base activity that hosts fragments and gives subclasses shared helpers for dialogs, a progress
 * dialog and menus. onCreate chooses its content from intent extras. It uses either an explicit
 * layout id, or the main layout plus a fragment whose class name arrives as a string; that
 * fragment is created by reflection and added under its class name as tag. Refresh and search menu
 * items appear only when their flags are set, and selecting one calls an overridable hook.
 * showProgress and closeDialogs share the "progressDialog" tag to track a single progress dialog
 * fragment.
 */
package com.evtetec.android.memories.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.fragments.HoloProgressDialogFragment;
import com.lorretor.R;
import com.lorretor.android.activities.FuzzApplication;
import com.lorretor.android.resources.Res;

import org.holoeverywhere.app.Activity;

public class FuzzHoloFragmentActivity extends Activity implements
		DialogInterface.OnCancelListener {

	/**
	 * Request codes and menu item ids. AUTOCLOSEABLE_ACTIVITY drives result forwarding in
	 * onActivityResult. REFRESHABLE_ACTIVITY and SEARCHABLE_ACTIVITY double as the ids of the
	 * refresh and search menu items.
	 */
	public static final int AUTOCLOSEABLE_ACTIVITY = 999;
	public static final int REFRESHABLE_ACTIVITY = 998;
	public static final int OTHER_ACTIVITY = 997;
	public static final int SEARCHABLE_ACTIVITY = 996;
	public static final int CLOSEABLE = 897;
	public static final int NOT_CANCELABLE = 898;
	public static final int CANCELABLE = 899;

	/**
	 * onCreate reads this, so a subclass that wants another root layout must assign it before
	 * calling super.onCreate.
	 */
	protected int MAIN_LAYOUT = Res.layout.rootlayer;

	public int type = OTHER_ACTIVITY;

	/**
	 * onCreateOptionsMenu reads these, so they must be set before the menu is built.
	 */
	public boolean isRefreshable = false;
	public boolean isSearchable = false;

	protected Handler mHandler = new Handler();

	public FuzzHoloFragmentActivity() {
	}

	/**
	 * Dismisses the dialog that showProgress shows, found by the shared tag. Does nothing when
	 * none is showing, and exceptions are swallowed.
	 */
	public void closeDialogs() {
		try {
			getSupportFragmentManager().beginTransaction();
			HoloProgressDialogFragment progDialog = (HoloProgressDialogFragment) getSupportFragmentManager()
					.findFragmentByTag("progressDialog");
			if (progDialog != null) {
				progDialog.dismiss();
			}
		} catch (Throwable e) {

		}
	}

	protected void refresh() {
	}

	protected void search() {
	}

	public FuzzApplication getApp() {
		return (FuzzApplication) super.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);

		// A "layout_load" int extra takes precedence over "fragment_load". With neither, the main
		// layout is used alone.
		if (getIntent().hasExtra("layout_load")) {
			setContentView(getIntent().getIntExtra("layout_load", MAIN_LAYOUT));
		} else if (getIntent().hasExtra("fragment_load")) {
			setContentView(MAIN_LAYOUT);
			// "fragment_load" must name a Fragment class with a public no-argument constructor.
			// Any failure is printed, and the main layout stays empty.
			try {
				Class<?> inClass = Class.forName(getIntent().getStringExtra(
						"fragment_load"));
				android.support.v4.app.Fragment toBeAdded = (android.support.v4.app.Fragment) inClass
						.newInstance();
				if (getIntent().hasExtra("fragment_extras")) {
					toBeAdded.setArguments(getIntent().getBundleExtra(
							"fragment_extras"));
				}
				// The class name is also the tag, so a fragment the manager has already restored
				// under that tag, as after recreation, is not added twice.
				if (getSupportFragmentManager().findFragmentByTag(
						getIntent().getStringExtra("fragment_load")) == null) {
					addFragment(
							toBeAdded,
							false,
							Res.id.ContentView,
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
	 * Puts frag into container layoutId under tag. With backstack true, the back key undoes the
	 * add instead of leaving the activity.
	 */
	public void addFragment(android.support.v4.app.Fragment frag,
			boolean backstack, int layoutId, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(layoutId, frag, tag);
		if (backstack) {
			transaction.addToBackStack(null);
		}
		transaction.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		transaction.commit();
	}

	public void replaceFragment(android.support.v4.app.Fragment frag,
			boolean backstack, int layoutId, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(layoutId, frag, tag);
		if (backstack) {
			transaction.addToBackStack(null);
		}
		transaction.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		transaction.commit();
	}

	public void removeFragment(android.support.v4.app.Fragment frag) {
		removeFragment(frag, false);
	}

	public void removeFragment(android.support.v4.app.Fragment frag,
			boolean popbackstack) {
		// The fragment manager queues the pop, and it runs before the removal committed below.
		if (popbackstack) {
			getSupportFragmentManager().popBackStack();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.remove(frag);
		transaction.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// If setShowAsAction throws, the item is added again as a plain entry so refresh stays
		// reachable.
		if (isRefreshable) {
			try {
				menu.add(0, REFRESHABLE_ACTIVITY, 0, "Refresh")
						.setShowAsAction(
								MenuItem.SHOW_AS_ACTION_ALWAYS
										| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} catch (Throwable e) {
				menu.add(0, REFRESHABLE_ACTIVITY, 0, "Refresh");
			}
		}
		if (isSearchable) {
			try {
				menu.add(0, SEARCHABLE_ACTIVITY, 0, "Search").setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} catch (Throwable e) {
				menu.add(0, SEARCHABLE_ACTIVITY, 0, "Search");
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) // React to menu item
														// click events!
	{
		switch (item.getItemId()) // Tell from which menu option clicked
		{
		case SEARCHABLE_ACTIVITY:
			search();
			break;

		case REFRESHABLE_ACTIVITY:
			refresh();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child started with AUTOCLOSEABLE_ACTIVITY that returns RESULT_OK closes this activity
		// too and passes its data up, so a chain of such screens unwinds at once.
		if ((requestCode == AUTOCLOSEABLE_ACTIVITY)
				&& (resultCode == RESULT_OK)) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Shows a one-button alert and returns it, or returns null without showing anything while
	 * finishing. It uses the parent activity as context when one exists. A null listener makes OK
	 * just cancel.
	 */
	public AlertDialog makeDialog(String message, String title,
			DialogInterface.OnClickListener response) {
		AlertDialog alert = null;

		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					(getParent() != null) ? getParent() : this);

			builder.setMessage(message)
					.setCancelable(true)
					.setTitle(title)
					.setPositiveButton(
							"OK",
							((response == null) ? new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							} : response));
			alert = builder.create();
			alert.show();
		}
		return alert;
	}

	/**
	 * Two-button form of makeDialog. response serves only the first button and defaults to
	 * dismiss; the second button always dismisses.
	 */
	public AlertDialog makeQuestion(String message, String title, String option1, String option2,
			DialogInterface.OnClickListener response) {
		AlertDialog alert = null;

		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					(getParent() != null) ? getParent() : this);

			builder.setMessage(message)
					.setCancelable(true)
					.setTitle(title)
					.setPositiveButton(
							option1,
							((response == null) ? new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							} : response))
					.setNegativeButton(option2, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			alert = builder.create();
			alert.show();
		}
		return alert;
	}

	/**
	 * In one transaction that also goes on the back stack, removes any earlier progress dialog and
	 * then shows the new one under the tag closeDialogs looks for.
	 */
	public void showProgress(String title, String message, boolean cancelable) {
		final FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"progressDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		HoloProgressDialogFragment newFragment = HoloProgressDialogFragment.newInstance(
				title, message, cancelable);

		newFragment.show(ft, "progressDialog");
	}
	
	
}
