/*
 * Shows a month-and-year picker as a DatePickerDialog whose day spinner is hidden by reflection,
 * and forwards the chosen date to a listener set with setOnDateSetListener. Limits and a preset
 * month can be given before the dialog exists: they are stored in fields and applied in
 * onCreateDialog, and once mPicker exists they are also pushed to it directly. Months are
 * zero-based inside the picker, but updateDate takes them one-based.
 */
package com.evtetec.android.memories.views;

import android.os.Bundle;
import android.view.View;

import com.evtetec.android.memories.R;

import java.lang.reflect.Field;

import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.DatePicker;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class DisneyMonthPicker extends DialogFragment implements DatePickerDialog.OnDateSetListener{


	/**
	 * 0 means no limit or no preset; onCreateDialog applies only values above 0.
	 */
	long mOldestDate = 0, mNewestDate = 0;
	int mYear = 0, mMonth = 0;
	DatePicker mPicker;
	public DisneyMonthPicker() {
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the current date as the default date in the picker
	    
		DateTime now = new DateTime ();
		int year = now.getYear();
		// Without a preset, the dialog opens on the current year and month; the day is always 1.
		if ( mYear > 0) year = mYear;
		int month = now.getMonthOfYear() - 1;
		// A set date (mYear > 0) also carries its month, including January (0)
		if ( mYear > 0 ) month = mMonth;
		int day = 1;

	    // Create a new instance of DatePickerDialog and return it
	    DatePickerDialog datePicker = new DatePickerDialog(getActivity(),this,year, month, day) {
	        // Does not call super; it re-initialises the picker with the new date and the dialog
	        // as its change listener.
	        @Override
	        public void onDateChanged(DatePicker view, int year, int month, int day) {
	            getDatePicker().init(year, month, day, this);	        
	        }
	    };
	    
	    datePicker.setTitle ( R.string.select_month);
	    
	    
	    mPicker = datePicker.getDatePicker ();
	    mPicker.setCalendarViewShown(false);
	    
	    if(mOldestDate > 0){
		    mPicker.setMinDate(mOldestDate);
	    }
	    
	    if(mNewestDate > 0){
	    	mPicker.setMaxDate(mNewestDate);
	    }
	    
	    // Looks up DatePicker's declared field by this name; if it is missing or is not a View,
	    // the exception is printed and the day spinner stays visible.
	    findAndHideField(mPicker, "daySpinner");

	    return datePicker;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Forwards the values unchanged when a listener is set; otherwise the choice is dropped.
		if (mListener != null) mListener.onDateSet(view, year, monthOfYear, dayOfMonth);

	}
	
    DatePickerDialog.OnDateSetListener mListener;
	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listenr) {
		mListener = listenr;
	}
	
    private void findAndHideField(DatePicker datepicker,String resName) {
         
        try {
              Field dayPickerField;
              dayPickerField = DatePicker.class.getDeclaredField(resName);
              dayPickerField.setAccessible(true);
              View dayPicker = (View) dayPickerField.get(datepicker);
              dayPicker.setVisibility(View.GONE);
         } 
        catch (Exception ex) {
           ex.printStackTrace();
        }
    }

	public void setMaxDate(long date) {
		mNewestDate = date;
		if(mPicker != null){
			mPicker.setMaxDate(mNewestDate);
		}
	}

	public void setMinDate(long date) {
		// Moves the limit to 1 ms after midnight on the 1st of its month, so the whole earliest
		// month stays selectable.
		MutableDateTime mutDate = new MutableDateTime ( date );
		mutDate.setDayOfMonth(1);
		mutDate.setMillisOfDay(1);
		mOldestDate = mutDate.getMillis();
		if(mPicker != null){
			mPicker.setMinDate(mOldestDate);
		}
		
	}

	/**
	 * month is one-based: updateDate(y, 1) stores 0, January, and the picker moves to day 1 of
	 * that month.
	 */
	public void updateDate(int year, int month) {
		mYear = year;
		mMonth = month - 1;
		if(mPicker != null){
			mPicker.updateDate(mYear, mMonth, 1);
		}
	}
}
