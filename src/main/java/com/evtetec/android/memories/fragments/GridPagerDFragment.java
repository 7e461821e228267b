/*
 * Pages through date-based photo grids in a ViewPager, titling the action bar after the selected
 * page. The first view opens on the page for the "Date" argument, or on the last page when there
 * is none. A calendar menu item opens a month picker bounded by PhotoManager's oldest and newest
 * dates and jumps to the chosen month. mCurrentPage is -1 until that first positioning and is
 * reset to -1 whenever the view is destroyed.
 */
package com.evtetec.android.memories.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.adapters.GridPagerAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.content.PhotoManager;
import com.evtetec.android.memories.views.DisneyMonthPicker;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.widget.DatePicker;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class GridPagerDFragment extends DisneyFragment implements ViewPager.OnPageChangeListener {
	ViewPager mPager;
	GridPagerAdapter mAdapter;
	int mCurrentPage = -1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	shouldShowOverflow = false;
        super.onCreate(savedInstanceState);
        shouldShowTitle = false;
        title = "Disney Time";
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gridpager, container,false);
		mPager = (ViewPager) v.findViewById(R.id.grid_pager);
		mAdapter = new GridPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		// Keeps two pages on each side of the current one alive.
		mPager.setOffscreenPageLimit(2);
		mPager.setOnPageChangeListener(this);
		// Posting waits until the pager has been set up, and getArguments() must not be null here.
		// Without a "Date", the position is getCount(), one past the last index, which ViewPager
		// clamps to the last page.
		if(mCurrentPage == -1) {
			mPager.post(new Runnable() {
				@Override
				public void run() {
					int position = mAdapter.getCount();
					if(getArguments().containsKey("Date")) position = mAdapter.getDatePosition(getArguments().getLong("Date"));
					mCurrentPage = position;
					mPager.setCurrentItem(position);
				}
			});
		}
		
		
		return v;
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mPager.setOnPageChangeListener(null);
		mPager = null;
		mAdapter = null;
		// Resetting to -1 makes the next onCreateView position the pager again.
		mCurrentPage = -1;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, 968, 0, getString(R.string.date_picker)).setIcon(R.drawable.calendar_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case 968:
			DisneyAnalytics.logEvent(getString(R.string.PhotoDayMonthPickerTapped));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.PhotoDayMonthPicker);
			long currentSelection = mAdapter.getDate(mPager.getCurrentItem());
			long oldestDate = PhotoManager.getSharedInstance().getOldestDate();
			long newestDate = PhotoManager.getSharedInstance().getNewestDate();

			// Joda reads the millis in the default time zone, and getMonthOfYear is 1 to 12.
			DateTime currDate = new DateTime(currentSelection);
			
			
			int year = currDate.getYear();
			int month = currDate.getMonthOfYear();
			currDate.getDayOfMonth();
			
	        DisneyMonthPicker newFragment = new DisneyMonthPicker();
	        newFragment.setMinDate(oldestDate);
	        newFragment.setMaxDate(newestDate);
	        newFragment.updateDate(year, month);
	        newFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// onDateSet gives a zero-based month, and adding 1 gives Joda's month. For
					// example, monthOfYear 2 becomes month 3, day 1 at 01:01:01.000 local time,
					// and that instant is mapped back to a page.
					org.joda.time.MutableDateTime mutDate = new MutableDateTime(year,monthOfYear+1,1,1,1,1,0,DateTimeZone.getDefault());
					int position = mAdapter.getDatePosition(mutDate.getMillis());
					mPager.setCurrentItem(position, true);
				}
			});
	        newFragment.show(getChildFragmentManager(), "monthPicker");
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Each selected page sets the action bar title to the adapter's page title.
		String title = mAdapter.getPageTitle(arg0).toString();
		((DisneyActivity)getActivity()).getSupportActionBar().setTitle(title);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	
	
}
