/*
 * Grid of a friend's album. The background load stores the album's memories on the host activity
 * under mKey. Tapping an image hands the album, index and friend to FriendsAlbumDetailDFragment,
 * which replaces the content view under the tag "GalleryFragment".
 */
package com.evtetec.android.memories.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.ActionMode;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.lorretor.android.concurrent.WorkQueue;

public class FriendsAlbumDetailGridDFragment extends AlbumDetailGridDFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback {


	FacebookUser user;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate, so the user is already set while the parent's setup runs.
		user = (FacebookUser) getArguments().getSerializable("User");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadAlbum() {
		// Loading is queued only while the adapter is empty, which avoids reloading a grid that is
		// already filled.
		if (mAdapter.getCount() == 0) {
			if (getView() != null && mAdapter.getCount() > 0) {
				getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
			}
			WorkQueue.getInstance().execute(loadRunnable);
		}
	}

	@Override
	public void loadAlbumBackground() {

		((DisneyActivity) getActivity()).addObject(mKey, mAlbum.getMemories());
	}

	/**
	 * The "User" key matches the key FriendsAlbumDetailDFragment reads in its onCreate, so the
	 * friend is carried into the detail view.
	 */
	public void launchImage(int index) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("Album", mAlbum);
		bundle.putInt("Index", index);
		bundle.putSerializable("User", user);
		Fragment fragment = new FriendsAlbumDetailDFragment();
		fragment.setArguments(bundle);
		((DisneyActivity) getActivity()).replaceFragment(fragment, true, R.id.ContentView, "GalleryFragment");

	}



}
