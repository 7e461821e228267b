/*
 * Builds one pager page for each calendar month that has at least one photo, from the oldest photo
 * month to the newest reported by PhotoManager. makeList runs in the constructor and fills list
 * with the start-of-month millis of each such month. getItem turns a position into a grid fragment
 * for that month, and getPageTitle formats the same millis as month and year. getDatePosition maps
 * any timestamp back to its page. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager rebuild all of its pages.
 */
package com.evtetec.android.memories.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.content.PhotoManager;
import com.evtetec.android.memories.fragments.ADayDetailGridDFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GridPagerAdapter extends FragmentStatePagerAdapter {
	
	/**
	 * Start-of-month millis in ascending order, at midnight on day 1. Months without photos are
	 * skipped, so neighbouring entries need not be neighbouring months.
	 */
	ArrayList<Long> list = new ArrayList<Long>();
	String mCreationDate;
	String mInstanceID;

	public GridPagerAdapter(FragmentManager fm) {
		super(fm);
		this.makeList();
		mInstanceID = UUID.randomUUID().toString();
		mCreationDate = ""+(new Date()).getTime();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment grid = new ADayDetailGridDFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("Date",list.get(position));
		bundle.putBoolean("shouldShowOverflow", false);
		bundle.putBoolean("shouldShowTitle", false);
		grid.setArguments(bundle);
		return grid;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		DateTime date = new DateTime(list.get(position));
		// Prints the full month name, then a space, then the four-digit year.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("MMMM yyyy");
		return fmt.print(date);
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		// The options menu is rebuilt after each pager update. The context cast below throws
		// ClassCastException if the pager sits in any other activity type.
		super.finishUpdate(container);
		((DisneyActivity) container.getContext()).supportInvalidateOptionsMenu();
	}

    @Override
    public int getItemPosition(Object object) {
        // Forces every existing fragment to be dropped and recreated on a data change, so a
        // rebuilt list never leaves stale month pages.
        return POSITION_NONE;
    }
    
    protected void makeList() {
    	// Replaced rather than appended to, so counts and positions reflect only this scan.
    	this.list = new ArrayList<Long>();
		
		//Find the oldest date, and start there
		long startLong = PhotoManager.getSharedInstance().getOldestDate();
		MutableDateTime iteratorDate = new MutableDateTime(startLong);
		// Truncating both ends to midnight on day 1 makes the loop step whole months and compare
		// month starts. For example, a photo taken on the 17th at 15:00 starts the scan at 00:00
		// on the 1st of that month.
		iteratorDate.setMillisOfDay(0);
		iteratorDate.setDayOfMonth(1);
		
		long endLong = PhotoManager.getSharedInstance().getNewestDate();
		MutableDateTime endDate = new MutableDateTime(endLong);
		endDate.setMillisOfDay(0);
		endDate.setDayOfMonth(1);
		
		// The range includes the newest month, because the loop continues while the iterator
		// equals endDate. If the oldest date falls after the newest, the list stays empty.
		while(!iteratorDate.isAfter(endDate)) {
			int photos = PhotoManager.getSharedInstance().getPhotosInAMonth(iteratorDate.toDateTime());
			if(photos > 0) {
				list.add(iteratorDate.getMillis());
			}
			// The day is always 1, so adding a month never clips to a shorter month's end.
			iteratorDate.addMonths(1);
		}
		
		// Lets an attached pager pick up the rebuilt list when makeList is called again after
		// construction.
		this.notifyDataSetChanged();
    }

    public long getDate(int position) {
		return list.get(position);
	}

	/**
	 * Matches on month and year only, so the day and time of date are ignored. If no month
	 * matches, it returns list.size(), one past the last valid index, so check the result before
	 * passing it to getDate.
	 */
	public int getDatePosition(long date) {
		DateTime toCheck = new DateTime(date);
		for(int i=0; i<list.size(); i++) {
			DateTime againstThis = new DateTime(list.get(i));
			boolean monthsEqual = (toCheck.getMonthOfYear() == againstThis.getMonthOfYear());
			boolean yearsEqual = (toCheck.getYear() == againstThis.getYear());
			if(monthsEqual && yearsEqual) {
				return i;
			}
		}
		return list.size();
	}

}
