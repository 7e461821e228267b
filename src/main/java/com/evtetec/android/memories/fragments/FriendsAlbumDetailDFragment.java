/*
 * Detail view for a friend's album whose background load stores the album's memories on the host
 * activity under mKey.
 */
package com.evtetec.android.memories.fragments;

import android.os.Bundle;

import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.lorretor.android.concurrent.WorkQueue;

public class FriendsAlbumDetailDFragment extends AlbumDetailDFragment {


	FacebookUser user;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate, so the user is already set while the parent's setup runs.
		user = (FacebookUser) getArguments().getSerializable("User");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadImages() {
		// Loading is queued only while the adapter is empty, so a view that is already filled is
		// not reloaded.
		if (mAdapter.getCount() == 0) {
			WorkQueue.getInstance().execute(loadRunnable);
		}
	}

	@Override
	public void loadImagesBackground() {
		((DisneyActivity) getActivity()).addObject(mKey, mAlbum.getMemories());

	}



}
