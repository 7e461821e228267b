/*
 * Narrows the album detail pager to a single month of photos of the day. onCreate picks the month
 * and builds the cache key. loadImagesBackground stores that month's photos in the hosting
 * DisneyActivity's object map under the key. The grid item replaces the content with a
 * GridPagerDFragment for the same month.
 */
package com.evtetec.android.memories.fragments;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.content.PhotoManager;
import com.evtetec.android.memories.util.ActionBarActions;
import com.lorretor.android.concurrent.WorkQueue;

import java.util.ArrayList;

/**
 * The photos of the day of one month ("Date"), newest first, full screen from "Index". With no
 * photo in that month it shows the month of the newest photo. Its grid item opens the months as
 * grids.
 */
public class ADayDetailDFragment extends AlbumDetailDFragment {
	long mDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the current time when no "Date" is given; getArguments must not be null.
		mDate = getArguments().getLong("Date", System.currentTimeMillis());
		// A month with 0 photos falls back to the date of the newest photo, so the pager is not
		// empty whenever any photo exists.
		if (PhotoManager.getSharedInstance().getPhotosInAMonth(mDate) <= 0) {
			mDate = PhotoManager.getSharedInstance().getNewestDate();
		}
		// The date is part of the key, so each month's list has its own entry in the activity's
		// map, apart from the grid's "photo_a_day_grid" keys.
		mKey = "photo_a_day" + mDate;
		title = getString(R.string.photo_a_day);
	}

	@Override
	public void loadImages() {
		// Loads only while the adapter is empty, so coming back to a filled fragment does not
		// queue another load.
		if (mAdapter.getCount() == 0) {
			WorkQueue.getInstance().execute(loadRunnable);
		}
	}

	@Override
	public void loadImagesBackground() {
		// Runs on a WorkQueue thread; the activity's synchronized map hands the list over.
		ArrayList<?> photos = PhotoManager.getSharedInstance().getMonth(mDate);
		((DisneyActivity) getActivity()).addObject(mKey, photos);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, ActionBarActions.GRID_ACTION, 0, getString(R.string.grid)).setIcon(R.drawable.disney_a_day_grid_icon)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ActionBarActions.GRID_ACTION) {
			DisneyAnalytics.logEvent(getString(R.string.PhotoDayGridTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayGrid);
			GridPagerDFragment grid = new GridPagerDFragment();
			Bundle args = new Bundle();
			// Passes mDate after any fallback, so the grid opens on the month that was shown.
			args.putLong("Date", mDate);
			grid.setArguments(args);
			((DisneyActivity) getActivity()).replaceFragment(grid, true, R.id.ContentView, "GridPager");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
