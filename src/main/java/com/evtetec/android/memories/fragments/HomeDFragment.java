/*
 * Builds the pager each time the view is created, from MemoriesManager's slideshow list, and
 * passes itself to the adapter as a View.OnClickListener. onResume logs a page view each time the
 * screen comes back. onClick logs the tap and starts SlideShowActivity at the shown page.
 */
package com.evtetec.android.memories.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.SlideShowActivity;
import com.evtetec.android.memories.adapters.MemoriesPagerAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.content.MemoriesManager;

import org.holoeverywhere.LayoutInflater;

/**
 * The main screen's content: the slideshow photos (my memories, the stock photos and the latest
 * photo of the day) in a pager. A tap starts the slideshow at the photo shown.
 */
public class HomeDFragment extends DisneyFragment implements View.OnClickListener {

	private ViewPager mPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home, container, false);
		mPager = (ViewPager) v.findViewById(R.id.disney_pager);
		mPager.setAdapter(new MemoriesPagerAdapter(MemoriesManager.getSharedInstance().getSlideShowPhotos(), this));
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged on every resume, not only when the fragment is first created.
		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.HomePageView);
	}

	@Override
	public void onClick(View v) {
		DisneyAnalytics.logEvent(getString(R.string.homeslideshowtapped));
		DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.HomeSlideShow);
		Intent intent = new Intent(getActivity(), SlideShowActivity.class);
		intent.putExtra("SlideShow", true);
		// The index is the page's position in the list handed to the adapter.
		intent.putExtra("Index", mPager.getCurrentItem());
		startActivity(intent);
	}
}
