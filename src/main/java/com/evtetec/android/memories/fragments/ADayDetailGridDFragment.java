/*
 * Fills one grid page with a month of photos. loadAlbum queues loadRunnable on WorkQueue only
 * while the adapter is empty. loadAlbumBackground stores the month in the hosting DisneyActivity
 * under a per-month key. launchImage replaces the content with the full screen pager.
 */
package com.evtetec.android.memories.fragments;

import android.os.Bundle;
import android.view.View;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.content.PhotoManager;
import com.lorretor.android.concurrent.WorkQueue;

/**
 * One month ("Date") of photos of the day as a grid, a page of GridPagerDFragment. A tap shows
 * the photo full screen among that month's photos.
 */
public class ADayDetailGridDFragment extends AlbumDetailGridDFragment {
	long mDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no default here, so a missing "Date" gives 0.
		mDate = getArguments().getLong("Date");
		mKey = "photo_a_day_grid" + mDate;
	}

	@Override
	public void loadAlbum() {
		if (mAdapter.getCount() == 0) {
			WorkQueue.getInstance().execute(loadRunnable);
		} else if (getView() != null) {
			// With items already shown no load runs, so the progress bar is hidden here directly.
			getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
		}
	}

	@Override
	public synchronized void loadAlbumBackground() {
		((DisneyActivity) getActivity()).addObject(mKey, PhotoManager.getSharedInstance().getMonth(mDate));
	}

	@Override
	public void launchImage(int index) {
		Bundle bundle = new Bundle();
		bundle.putLong("Date", mDate);
		// The index is the position within this month's photos, which the detail fragment opens
		// at.
		bundle.putInt("Index", index);
		ADayDetailDFragment fragment = new ADayDetailDFragment();
		fragment.setArguments(bundle);
		((DisneyActivity) getActivity()).replaceFragment(fragment, true, R.id.ContentView, "GalleryFragment");
	}
}
