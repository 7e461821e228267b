/*
 * Shows a friend's albums in a grid. onCreate reads the FacebookUser from the "User" argument and
 * derives the title from it, and onCreateView starts the grid in its loading state. loadAlbums
 * builds the adapter from the activity's "Albums" object and asks the server for that friend's
 * albums. The callback stores the parsed list under "Albums" and posts the inherited setRunnable
 * on the activity's handler, storing an empty list instead on any failure. Tapping an album opens
 * a new DisneyActivity that hosts FriendsAlbumDetailGridDFragment.
 */
package com.evtetec.android.memories.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.ActionMode;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.adapters.AlbumAdapter;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.request.MemoriesRequest;
import com.evtetec.android.memories.request.ServerResponse;
import com.evtetec.android.memories.util.ClassUtil;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.json.JSONArray;

public class FriendsAlbumsGridDFragment extends AlbumsGridDFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback {
 
	/**
	 * Friend whose albums are listed; read from the "User" argument and passed on to the detail
	 * screen.
	 */
	FacebookUser user;
	
	/**
	 * Lets loadAlbums send its request at most once per fragment instance; it is cleared before
	 * the request goes out.
	 */
	boolean doOnce = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getArguments() != null) {
			user = (FacebookUser) getArguments().getSerializable("User");
			title = user.getName();
			// When the user has no name, the title falls back to first and last name joined by a
			// space, e.g. "Ann" and "Lee" give "Ann Lee".
			if(title == null) {
				title = user.getFirstName() + " " + user.getLastName();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Hides the empty view and shows the progress bar, so the grid starts out loading rather
		// than empty.
		v.findViewById(R.id.disney_empty).setVisibility(View.GONE);
		v.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		return v;
	}
	
	@Override
	public void loadAlbums() {
		if(doOnce) {
			doOnce = false;
			if(mAdapter == null) {
				// The adapter is created only once, over whatever list the activity currently
				// holds under "Albums".
				mAdapter = new AlbumAdapter((ArrayList<AlbumObject>)((DisneyActivity)getActivity()).getObject("Albums"));
				GridView mGridView = (GridView)getView().findViewById(R.id.disney_list);
				mGridView.setAdapter(mAdapter);
			}
			
			// The lookup pairs the signed-in user's fbid with the friend's id.
			MemoriesRequest.listAlbums(DisneyUser.getCurrentUser().getFbid(), user.getId(), new MemoriesRequest.MemoriesRequestCallback() {

				@Override
				public void done(ServerResponse response) {
					DisneyActivity activity = (DisneyActivity) getActivity();
					try {
						if(response.getSuccessCode() == 1) {
							ArrayList<AlbumObject> albumObjects = new ArrayList<AlbumObject>();
							JSONArray array = response.getResponse().getJSONArray("albums");
							for(int i = 0; i < array.length(); i++) {
								AlbumObject object = new AlbumObject(array.getJSONObject(i));
								// Albums from the server are marked as not local.
								object.setLocal(false);
								albumObjects.add(object);
							}
							((DisneyActivity)getActivity()).addObject("Albums", albumObjects);
							((DisneyActivity)getActivity()).getHandler().post(setRunnable);
						} else {
							throw new Throwable("FAILED");
						}
					} catch (Throwable e) {
						ArrayList<AlbumObject> albumObjects = new ArrayList<AlbumObject>();
						if(activity != null) {
							activity.addObject("Albums", albumObjects);
							Handler handler = activity.getHandler();
							Runnable runnable = setRunnable;
							if(handler != null && runnable != null) {
								handler.post(runnable);
							}
						}
					}
				}
			
			});
		}
	}
	
	@Override
	public void handleOnAlbumClicked(AlbumObject album) {
		// The target screen is chosen by class name through "fragment_load", and the album and
		// user travel in "fragment_extras".
		Intent intent = new Intent(getActivity(), DisneyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Album", album);
		bundle.putSerializable("User", user);
		intent.putExtra("fragment_load", ClassUtil.getPackageClassName(FriendsAlbumDetailGridDFragment.class));
		intent.putExtra("fragment_extras", bundle);
		startActivity(intent);
	}
	
}
