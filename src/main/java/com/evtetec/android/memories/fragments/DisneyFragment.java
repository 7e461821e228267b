/*
 * Base fragment that sets the action bar title on every resume and adds About and Settings entries
 * to the overflow menu. Each entry opens the host activity with a "fragment_load" extra naming the
 * fragment class to show. It also runs Facebook login and sign-out. Login is a chain: login()
 * checks the network and asks for confirmation, doActualLogin() authorizes with Facebook and
 * exchanges that user for a server user, and the outcome is posted to the activity handler after
 * 200 ms. Subclasses react through didLoginToFacebook(), didFailToLoginToFacebook() and
 * postDidLoginToFacebook().
 */
package com.evtetec.android.memories.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.request.Facebook;
import com.evtetec.android.memories.request.ServerResponse;
import com.evtetec.android.memories.request.UserRequest;
import com.evtetec.android.memories.services.MemoriesService;
import com.evtetec.android.memories.util.ClassUtil;
import com.evtetec.android.memories.util.NetworkUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class DisneyFragment extends FuzzHoloFragment {

	/**
	 * Title applied by setupActionBar(); subclasses overwrite it after calling super.onCreate.
	 */
	public String title;
	/**
	 * A subclass that sets this to false before super.onCreate gets no About or Settings entries.
	 */
	public boolean shouldShowOverflow = true;
	/**
	 * When false, setupActionBar leaves the action bar alone, so the subclass controls its look.
	 */
	public boolean shouldShowTitle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(R.string.disney_app_name);
		// Without this the menu callbacks below are not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume because the action bar belongs to the activity and is shared
		// by whichever fragment is showing.
		setupActionBar();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (shouldShowOverflow) {
			// Ids 999 and 998 are matched in onOptionsItemSelected; order values 2 and 3 place
			// them after lower-ordered items, and show-as-action 0 keeps them in the overflow.
			menu.add(0, 999, 2, getString(R.string.about)).setShowAsAction(0);
			menu.add(0, 998, 3, getString(R.string.settings)).setShowAsAction(0);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Both cases log the tap twice, once as a string and once as an event, then start a new
		// host activity whose "fragment_load" extra names the fragment class to load.
		case 999: {
			DisneyAnalytics.logEvent(getString(R.string.overflowabouttapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.OverflowAbout);
			Intent ii = new Intent(getActivity(), DisneyActivity.class);
			ii.putExtra("fragment_load", ClassUtil.getPackageClassName(AboutFragment.class));
			startActivity(ii);
			return true;
		}
		case 998: {
			DisneyAnalytics.logEvent(getString(R.string.overflowsettingstapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.OverflowSettings);
			Intent ii = new Intent(getActivity(), DisneyActivity.class);
			ii.putExtra("fragment_load", ClassUtil.getPackageClassName(SettingsFragment.class));
			startActivity(ii);
			return true;
		}

		default:
			// Ids not handled here, such as the home button, go to the parent.
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	public void setupActionBar() {
		// Casts the activity to DisneyActivity, so this fragment must be hosted by that activity;
		// the custom view is turned off so the plain title is shown.
		if (shouldShowTitle) {
			((DisneyActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
			((DisneyActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
			((DisneyActivity) getActivity()).getSupportActionBar().setTitle(title);
		}
	}
	
	/**
	 * Needs an attached activity for authorization. Facebook returns a FacebookUser, or null on
	 * failure, which is sent to the server. A success code of 1 with a "user" JSON object is saved
	 * as the current user, and the user's images are handed off.
	 */
	public void doActualLogin() {
		Facebook.authorize(getActivity(), new Facebook.FacebookCallback() {

			@Override
			public void done(FacebookUser user) {


				if (user != null)
					UserRequest.loginWithFacebook(user, new UserRequest.UserRequestCallback() {

						@Override
						public void done(ServerResponse result) {

							try {
								// Any code other than 1 is thrown so it reaches the shared failure
								// path in the catch block.
								if (result.getSuccessCode() != 1) {
									throw new Throwable("FAILED");
								} else {
									JSONObject dataUserJson = result.getResponse().getJSONObject("user");


									DisneyUser user = new DisneyUser(dataUserJson);
									// Saving and the image handoff happen before the UID check, so
									// they run even when that check then sends control to the
									// failure path.
									user.saveUser();

									MemoriesManager.getSharedInstance().handoffUserImages();

									if (user.getUID() == null) {
										throw new Exception("FAILED TO LOGIN");
									}

									// The callback can arrive after the fragment is detached, and
									// then no result is posted. Otherwise the result runs on the
									// activity's handler 200 ms later, after open dialogs are
									// closed.
									if (getActivity() != null) {
										((DisneyActivity) getActivity()).getHandler().postDelayed(new Runnable() {

											@Override
											public void run() {
												closeDialogs();
												didLoginToFacebook();
											}
										}, 200);
									}
								}
							} catch (Throwable e) {

								// Every failure, including a JSON error, signs out of Facebook, so
								// no Facebook session remains without a server user.
								FacebookUser.signout();

								if (getActivity() != null) {
									((DisneyActivity) getActivity()).getHandler().postDelayed(new Runnable() {

										@Override
										public void run() {
											closeDialogs();
											didFailToLoginToFacebook();
										}
									}, 200);
								}

							}
						}
					});
				else {
					// A null user from authorization takes the same route as a server failure.
					FacebookUser.signout();
					if (getActivity() != null) {
						((DisneyActivity) getActivity()).getHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								closeDialogs();
								didFailToLoginToFacebook();
							}
						}, 200);
					}

				}
			}
		});

	}
	/**
	 * Hook for subclasses; it does nothing here.
	 */
	public void didFailToLoginToFacebook() {
		

	}

	/**
	 * Without a network connection only an info dialog is shown. Otherwise login starts only when
	 * the user taps the positive button; cancel just closes the dialog.
	 */
	public void login() {
		if (NetworkUtils.haveNetworkConnection(getActivity())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.facebook_login_prompt)).setCancelable(true).setTitle(getString(R.string.disney_app_name))
					.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							doActualLogin();

						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			makeDialog(getString(R.string.no_wifi_message), (getString(R.string.disney_app_name)), null);
		}
	}

	/**
	 * commit() writes synchronously, so "sync_setting" is stored as true before the subclass hook
	 * runs and before MemoriesService is started with SYNC_DOWN.
	 */
	public void didLoginToFacebook() {
		SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(DisneyApplication.getApplication());
		SharedPreferences.Editor editme = mprefs.edit();
		editme.putBoolean("sync_setting", true);
		editme.commit();

		postDidLoginToFacebook();
		Intent ii = new Intent(DisneyApplication.getApplication(), MemoriesService.class);

		ii.putExtra(MemoriesService.SYNC_KEY, MemoriesService.SYNC_DOWN);

		DisneyApplication.getApplication().startService(ii);

	}

	public void postDidLoginToFacebook() {

	}

	/**
	 * Clears the local app user and the Facebook user first, then logs out of the Facebook session
	 * asynchronously. Every listener callback is empty, so the outcome of the logout, including
	 * any error, is ignored.
	 */
	public void signout() {
		DisneyUser.signout();

		FacebookUser.signout();

		new AsyncFacebookRunner(Facebook.getFacebook()).logout(DisneyApplication.getApplication(), new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onComplete(String response, Object state) {

			}

			@Override
			public void onIOException(IOException e, Object state) {

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {

			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {

			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {

			}
		});
	}

}
