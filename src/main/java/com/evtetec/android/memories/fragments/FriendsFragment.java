/*
 * Shows the user's Facebook friends in an expandable list, split into friends the app's server
 * recognises and everyone else, with a search field that filters both and an invite action.
 * loadFriends fetches the friend list from Facebook, then sends all their ids to
 * UserRequest.lookUpFriends and sorts the results into the two lists. Finished lists reach setupUI
 * through mHandler, and setupUI builds the FriendsAdapter and expands every group. Failures go to
 * requestFailed, which offers a fresh login for an OAuthException and falls back to tellUser when
 * the error cannot be read. onDestroyView nulls the views, and the late callbacks check for that
 * before touching them.
 */
package com.evtetec.android.memories.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.adapters.FriendsAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.request.Facebook;
import com.evtetec.android.memories.request.ServerResponse;
import com.evtetec.android.memories.request.UserRequest;
import com.evtetec.android.memories.util.ClassUtil;
import com.lorretor.android.device.DeviceInfo;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsFragment extends DisneyFragment implements MenuItem.OnActionExpandListener, TextWatcher, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	ExpandableListView mListView;
	EditText searchView;
	ProgressBar mProgressBar;
	FriendsAdapter mAdapter;
	/**
	 * Both lists are replaced as a whole on the handler once a load finishes, never edited in
	 * place. A new adapter is then built from them.
	 */
	ArrayList<FacebookUser> mDisneyFriends = new ArrayList<FacebookUser>();
	ArrayList<FacebookUser> mFriends = new ArrayList<FacebookUser>();
	/**
	 * Read from the "enable_next" argument and defaulting to true. It decides whether tapping a
	 * friend opens that friend's albums.
	 */
	boolean enable_next = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate, so the value is already in place while the superclass's
    	// onCreate runs.
    	shouldShowOverflow = false;
    	((DisneyActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        super.onCreate(savedInstanceState);
        title = "Friends";
        if(getArguments() != null) enable_next = getArguments().getBoolean("enable_next",true);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.disney_exp_list, container,false);
		mListView = (ExpandableListView) v.findViewById(R.id.disney_list);
		mListView.setOnGroupClickListener(this);

		// Horizontal padding comes from DeviceInfo.dip for 8; top and bottom padding stay zero.
		int padding = (int) DeviceInfo.dip(8,getActivity());
		mListView.setPadding(padding, 0, padding, 0);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		return v;
	}
	
	/**
	 * Loads only while the progress bar is still showing, meaning no list has been built for this
	 * view yet, because setupUI hides the bar once data arrives.
	 */
	public void onResume() {
		if(mProgressBar.getVisibility() == View.VISIBLE) {
			loadFriends();
		}
		
		super.onResume();
	}
	
	public void loadFriends() {
		if(mProgressBar.getVisibility() != View.VISIBLE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// Asks Facebook's "me/friends" edge for just the id, name, picture and first and last name
		// fields.
		Bundle bundle = new Bundle();
		bundle.putString("fields", "id,name,picture,first_name,last_name");
		 Facebook.FacebookRequest request = new Facebook.FacebookRequest(new Facebook.FacebookRequestCallback() {
	            @Override
	            public void done(final JSONObject response) {
	            	try {
	            		// Local lists are filled off to the side and only assigned to the fields
	            		// inside a handler post, so the adapter never sees half-sorted data.
	            		ArrayList<String> fbIDS = new ArrayList<String>();
	            		final ArrayList<FacebookUser> friends = new ArrayList<FacebookUser>();
	            		final ArrayList<FacebookUser> disneyFriends = new ArrayList<FacebookUser>();
		            	JSONArray array = response.getJSONArray("data");
		            	for(int i = 0; i < array.length();i++) {
		        			FacebookUser user = new FacebookUser(array.getJSONObject(i),false);
		        			// Every friend goes into friends first. Matched ones are moved out
		        			// below, so no one ends up in both lists.
		        			friends.add(user);
		        			fbIDS.add(user.getId());
		        		}
		            	
		            	// With no Facebook friends there is nothing to look up, so the server call
		            	// is skipped and empty lists go straight to the UI.
		            	if(fbIDS.size() > 0) {
			            	UserRequest.lookUpFriends(fbIDS, new UserRequest.UserRequestCallback() {
								
								@Override
								public void done(ServerResponse sresponse) {
									try {
										// Any success code other than 1 is thrown so the outer
										// catch reports it. A null sresponse also lands there, and
										// in that case the Facebook response is reported instead.
										if(sresponse.getSuccessCode() != 1) throw new Throwable("FAILED");
										
										try {
											// A parse error partway through is swallowed here, so
											// entries sorted before it are kept and the UI is
											// still shown.
											JSONArray array = sresponse.getResponse().getJSONArray("friends");
											for(int i = 0; i < array.length();i++) {
												DisneyUser user = new DisneyUser(array.getJSONObject(i),false);
												FacebookUser fbuser = new FacebookUser();
												fbuser.setId(user.getFbid());
												// indexOf goes through FacebookUser.equals with a
												// probe that has only the id set. For example, with
												// Facebook friends A, B, C and server users B and X,
												// B moves across and X is added from its server
												// names, leaving [B, X] and [A, C].
												int index = friends.indexOf(fbuser);
												if(index > -1) {
													disneyFriends.add(friends.get(index));
													friends.remove(index);
												} else {
													fbuser.setFirstname(user.getFirstname());
													fbuser.setLastname(user.getLastname());
													disneyFriends.add(fbuser);
												}
												
											}
										} catch (Throwable e) {
											
										}
										
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												mFriends = friends;
												mDisneyFriends = disneyFriends;
												setupUI();
												
											}
										});
									} catch(Throwable t) {
										if(sresponse != null) requestFailed(sresponse.getResponse());
										else requestFailed(response);
									}
									
								}
							});
		            	} else {
		            		mHandler.post(new Runnable() {
								@Override
								public void run() {
									mFriends = friends;
									mDisneyFriends = disneyFriends;
									setupUI();
									
								}
							});
		            	}
					} catch (Throwable e) {
						requestFailed(response);
					}
	            }
	        
	        }
	        ,bundle, "me/friends", Facebook.getFacebook());
		request.execute();
	}
	
	/**
	 * Dialogs are built on the handler, since this can be called from a request callback.
	 */
	public void requestFailed(final JSONObject response) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Only an "error" object whose "type" is OAuthException shows the signed-out
					// dialog, and confirming it starts doActualLogin. A response without a
					// readable error throws and falls to tellUser; any other error type does
					// nothing here.
					if(response.getJSONObject("error").getString("type").equalsIgnoreCase("OAuthException")) {
						if(mProgressBar != null) {
							mProgressBar.setVisibility(View.GONE);
							makeDialog(getString(R.string.signed_out), getString(R.string.disney_app_name), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									doActualLogin();	
								}
							});
						}
						
					} 
				} catch (Throwable e) {
					e.printStackTrace();
					tellUser();
				}
				
			}
		});
	}
	
	
	/**
	 * Called once a login succeeds, so the friend list is fetched again with the new session.
	 */
	public void postDidLoginToFacebook() {
		loadFriends();
	}
	
	public void didFailToLoginToFacebook() {
		makeDialog(getString(R.string.couldnt_log_you_in), getString(R.string.disney_app_name), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				getActivity().onBackPressed();
			}
		});
	}
	
	/**
	 * Skipped once the view is gone, because mProgressBar is nulled in onDestroyView. Confirming
	 * the dialog leaves the screen through the activity's back handling.
	 */
	public void tellUser() {
		if(mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
			makeDialog(getString(R.string.no_wifi_message), getString(R.string.disney_app_name), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					getActivity().onBackPressed();
				}
			});
		}
	}
	

	
	public void setupUI() {
		// The callback can arrive after the fragment has left its activity or lost its view, and
		// views must not be touched then.
		if(getActivity() == null || mProgressBar == null) return;
		mProgressBar.setVisibility(View.GONE);
		mAdapter = new FriendsAdapter(mDisneyFriends, mFriends);
		mListView.setAdapter(mAdapter);
		// The group indicator sits near the right edge, between the screen width minus dip(40) and
		// minus dip(30). For example, if those return 120 and 90 on a screen 1080 pixels wide, the
		// bounds are 960 to 990.
		int fifty = (int) DeviceInfo.dip(40,getActivity());
		int twenty = (int) DeviceInfo.dip(30,getActivity());
		int middlePartofScreen = (int) getResources().getDisplayMetrics().widthPixels;
		mListView.setIndicatorBoundsRelative(middlePartofScreen-fifty, middlePartofScreen-twenty);
		mListView.setGroupIndicator(getResources().getDrawable(R.drawable.groupidicator));
		mListView.setDivider(getResources().getDrawable(R.drawable.transparentColor));
		mListView.setDividerHeight(0);
		mListView.setOnChildClickListener(this);
		
		// Every group starts expanded, so both sections are visible without tapping their headers.
		for(int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The EditText is built once and reused across menu rebuilds until onDestroyView clears
		// it.
		if(searchView == null) {
			 int fill = ActionBar.LayoutParams.MATCH_PARENT;
			 ActionBar.LayoutParams lp = new ActionBar.LayoutParams(fill,fill);
			 searchView = new EditText(getActivity());
			 searchView.setTextColor(Color.WHITE);
			 searchView.setHintTextColor(Color.WHITE);
			 searchView.setHint(Html.fromHtml("<i>e.g. name</i>"));
			 searchView.addTextChangedListener(this);
			 searchView.setLayoutParams(lp);
		}
		// The search item collapses its action view, which drives onMenuItemActionExpand and
		// onMenuItemActionCollapse.
		menu.add(0, 984, 0, "Search").setIcon(R.drawable.search_btn).setActionView(searchView).setOnActionExpandListener(this).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// The exact-class check leaves out the Invite item only for FriendsEditFragment itself.
		if(getClass() != FriendsEditFragment.class) menu.add(0, 939, 0, "Invite").setIcon(R.drawable.email_btn).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}
	

	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Reattaches the current searchView to the first menu item. This holds only while the
		// search item is the first item in the menu.
		menu.getItem(0).setActionView(searchView);
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 984:
			DisneyAnalytics.logEvent(getString(R.string.FriendsSearchTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.FriendsSearch);
			item.expandActionView();
			return true;
		case 939:
			DisneyAnalytics.logEvent(getString(R.string.FriendsComposeTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.FriendsCompose);
			invite();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void invite() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		
		// The invite body is a small HTML page holding the message and a link. Html.fromHtml turns
		// it into styled text for the email apps offered by the chooser.
		String message = "<html><body>" +
		"<p>" +getString(R.string.invite_message)+ "</br><a href=" + "\"" + getString(R.string.invite_url) +"\"" +"> "+getString(R.string.invite_url)+"</a> "+"</p>";
		
		message = message+"</body></html>";
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.check_out)+ " "+getString(R.string.disney_app_name));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
		startActivity(Intent.createChooser(intent, "Invite via:"));

	}

	/**
	 * Clears old text and focuses the field. The keyboard is shown 200 ms later, and only if the
	 * fragment still has an activity by then.
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		searchView.setText("");
		searchView.requestFocus();
		searchView.postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchView, 0);
				}
			}
		},
		200);

		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		searchView.setText("");
		// An empty filter restores the full lists when the search closes.
		if (mAdapter != null) mAdapter.filterFriends("");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Filters on every edit. Before the first load there is no adapter, and typing has no effect.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (mAdapter != null) mAdapter.filterFriends(searchView.getText().toString());
	}

	@Override
	public boolean onChildClick(ExpandableListView v, View child, int groupPosition,
			int childPosition, long id) {
		
		// Opens a new DisneyActivity that loads FriendsAlbumsGridDFragment by class name, with the
		// tapped user under "User". The click is consumed even when enable_next is false.
		if(enable_next) {
			FacebookUser user = (FacebookUser) mAdapter.getChild(groupPosition, childPosition);
			Intent intent = new Intent(getActivity(),DisneyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("User", user);
			intent.putExtra("fragment_load", ClassUtil.getPackageClassName(FriendsAlbumsGridDFragment.class));
			intent.putExtra("fragment_extras", bundle);
			startActivity(intent);
		}
		return true;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the adapter and nulling the views lets late callbacks see mProgressBar as null
		// and stop. A null searchView makes the next onCreateOptionsMenu build a fresh field.
		mListView.setAdapter((ExpandableListAdapter)null);
		mListView = null;
		mProgressBar = null;
		searchView = null;
		mAdapter = null;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// In FriendsEditFragment the two logged headers are groups 1 and 2; elsewhere they are
		// groups 0 and 1.
		if(this instanceof FriendsEditFragment)
		{
			if( groupPosition == 1 )
			{
				DisneyAnalytics.logEvent(getString(R.string.FriendsDisneyMemoriesFriendsHeaderTapped));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.FriendsDisneyMemoriesFriendsHeader);
			} else if( groupPosition == 2 )
			{
				DisneyAnalytics.logEvent(getString(R.string.FriendsInviteFriendsHeaderTapped));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.FriendsInviteFriendsHeader);
			}
		} else
		{
			if( groupPosition == 0 )
			{
				DisneyAnalytics.logEvent(getString(R.string.FriendsDisneyMemoriesFriendsHeaderTapped));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.FriendsDisneyMemoriesFriendsHeader);
			} else if( groupPosition == 1 )
			{
				DisneyAnalytics.logEvent(getString(R.string.FriendsInviteFriendsHeaderTapped));
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.FriendsInviteFriendsHeader);
			}
		}
		// Returning false keeps the list's normal expand and collapse on header taps.
		return false;
	}
}
