/*
 * Lets the user pick friends for an album and set a photo privacy flag. Online, loadFriends
 * fetches the Facebook friend list, asks the server which of those friends are app users, and
 * moves them from mFriends to mDisneyFriends. It then caches the combined list through
 * FriendManager on a separate thread and posts setupUI. Offline, it splits the cached list by
 * isDisneyUser instead. Both paths copy the activity's "friends" selection before setupUI builds
 * the adapter, and the Done item writes the adapter's choices back to the activity.
 */
package com.evtetec.android.memories.fragments;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.adapters.FriendsAdapter;
import com.evtetec.android.memories.content.FriendManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.request.Facebook;
import com.evtetec.android.memories.request.ServerResponse;
import com.evtetec.android.memories.request.UserRequest;
import com.evtetec.android.memories.util.NetworkUtils;
import com.lorretor.android.concurrent.WorkQueue;
import com.lorretor.android.device.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsEditFragment extends FriendsFragment implements MenuItem.OnActionExpandListener, TextWatcher, ExpandableListView.OnChildClickListener {

	/**
	 * Album passed in under the "Album" argument.
	 */
	AlbumObject mAlbum;
	/**
	 * Replaced by a shallow copy of the activity's "friends" list, so adding or removing entries
	 * here leaves the activity's list alone until saveFriends stores a new one.
	 */
	ArrayList<FacebookUser> mSelectedUsers = new ArrayList<FacebookUser>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(R.string.album_privacy);
		
		if(getArguments() != null) {
			mAlbum = (AlbumObject) getArguments().getSerializable("Album");
		}
	}
	
	@Override
	public void loadFriends() {
		if(mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		if(NetworkUtils.haveNetworkConnection(getActivity())) {
			Bundle bundle = new Bundle();
			// Asks the Graph API for only these fields of each friend.
			bundle.putString("fields", "id,name,picture,first_name,last_name");
			final Facebook.FacebookRequest request = new Facebook.FacebookRequest(new Facebook.FacebookRequestCallback() {

				@Override
				public void done(JSONObject result) {
					try {
						ArrayList<String> fbIDS = new ArrayList<String>();
						JSONArray friendsArray = result.getJSONArray("data");
						for(int i = 0; i < friendsArray.length(); i++) {
							FacebookUser friend = new FacebookUser(friendsArray.getJSONObject(i), false);
							mFriends.add(friend);
							fbIDS.add(friend.getId());
						}
						
						// With no friends the server lookup is skipped and the UI is built
						// straight away.
						if(fbIDS.size() > 0) {
							UserRequest.lookUpFriends(fbIDS, new UserRequest.UserRequestCallback() {

								@Override
								public void done(ServerResponse response) {
									try {
										if(response.getSuccessCode() == 1) {
											try {
												JSONArray array = response.getResponse().getJSONArray("friends");
												for(int i = 0; i < array.length(); i++) {
													DisneyUser user = new DisneyUser(array.getJSONObject(i), false);
													FacebookUser fbuser = new FacebookUser();
													fbuser.setId(user.getFbid());
													// A FacebookUser carrying only the fbid serves as
													// the search key for indexOf. A matched friend is
													// flagged, added to mDisneyFriends and removed from
													// mFriends.
													int index = mFriends.indexOf(fbuser);
													if(index > -1) {
														fbuser = mFriends.get(index);
														fbuser.setDisneyUser(true);
														mDisneyFriends.add(fbuser);
														mFriends.remove(index);
													}
												}
											} catch(Throwable e) {}
											mSelectedUsers = (ArrayList<FacebookUser>)((ArrayList<FacebookUser>)((DisneyActivity)getActivity()).getObject("friends")).clone();
											// Caches app users first, then the other friends. The
											// offline branch reads this cache back and regroups it
											// by the saved flag.
											Thread th = new Thread() {
												public void run() {
													ArrayList<FacebookUser> tmp = new ArrayList<FacebookUser>();
													tmp.addAll(mDisneyFriends);
													tmp.addAll(mFriends);
													FriendManager.getSharedInstance().saveFriends(tmp);
												}
											};
											
											th.start();
											
											// setupUI is run through mHandler rather than called
											// directly from the callback.
											mHandler.post(new Runnable() { 
												
												@Override
												public void run() {
													setupUI();
												}
											});
										} else {
											throw new Throwable("FAILED");
										}
									} catch(Throwable t) {
										t.printStackTrace();
										requestFailed(response.getResponse());
									}
								}
								
							});
						} else {
							mHandler.post(new Runnable() { 
								
								@Override
								public void run() {
									setupUI();
								}
							});
						}
					} catch(Throwable t) {
						t.printStackTrace();
						requestFailed(result);
					}
				}
				
			}, bundle, "me/friends", Facebook.getFacebook());
			request.execute();
		} else {
			// With no connection, the cached list is read on the WorkQueue, and each friend's
			// stored isDisneyUser flag decides its group.
			WorkQueue.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					ArrayList<FacebookUser> tmp = FriendManager.getSharedInstance().getFriends();
					
					for(FacebookUser fb : tmp) {
						if(fb.isDisneyUser()) {
							mDisneyFriends.add(fb);
						} else {
							mFriends.add(fb);
						}
					}
					
					mSelectedUsers = (ArrayList<FacebookUser>)((ArrayList<FacebookUser>)((DisneyActivity)getActivity()).getObject("friends")).clone();
					mHandler.post(new Runnable() { 
						
						@Override
						public void run() {
							setupUI();
						}
					});
				}
			});
		}
	}
	
	@Override
	public void setupUI() {
		mProgressBar.setVisibility(View.GONE);
		// The privacy setting is stored as a string, and parseBoolean yields false for null or any
		// value other than "true", ignoring case.
		mAdapter = new FriendsAdapter(mDisneyFriends, mFriends, mSelectedUsers, Boolean.parseBoolean((String)((DisneyActivity)getActivity()).getObject("photo_privacy_setting")));
		mListView.setAdapter(mAdapter);
		
		// Converts 40dp and 30dp to pixels, so the group indicator sits between width minus 40dp
		// and width minus 30dp. For example, at density 3 on a 1080px-wide screen it spans 960 to
		// 990.
		final int fifty = DeviceInfo.dip(40, getActivity());
		final int twenty = DeviceInfo.dip(30, getActivity());
		
		int width = getResources().getDisplayMetrics().widthPixels;
		
		mListView.setIndicatorBoundsRelative(width - fifty, width - twenty);
		mListView.setGroupIndicator(getResources().getDrawable(R.drawable.groupidicator));
		mListView.setDivider(getResources().getDrawable(R.drawable.transparentColor));
		mListView.setDividerHeight(0);
		mListView.setOnChildClickListener(this);
		
		// Every group is expanded initially.
		for(int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {    
    	super.onCreateOptionsMenu(menu, inflater);
    	// Item id 988 is the one onOptionsItemSelected treats as Done.
    	menu.add(Menu.NONE, 988, 0, getString(R.string.done)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch(item.getItemId()) {
			case 988:
				saveFriends();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		
		return ret;
	}
	
	/**
	 * Stores the adapter's selected users and its privacy flag as a string, which setupUI reads
	 * back with parseBoolean, and then leaves the screen through the back action.
	 */
	public void saveFriends() {
		((DisneyActivity)getActivity()).addObject("friends", mAdapter.getSelectedUsers());
		((DisneyActivity)getActivity()).addObject("photo_privacy_setting", Boolean.toString(mAdapter.getPrivacySetting()));
		getActivity().onBackPressed();
	}

}
