/*
 * Converts between epoch milliseconds and yyyy-MM-dd date strings through one shared formatter.
 */
package com.evtetec.android.memories.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DisneyDateFormatter {
	
	private static SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

	private DisneyDateFormatter(){
		//this is a static class so we'll ignore the constructor
	}
	
	/**
	 * The time of day is dropped, and the default time zone decides which calendar day is shown.
	 */
	public static String getDate(long date){
		Date dt = new Date(date);
		return fmt.format(dt);
	}
	
	/**
	 * On a parse failure the result falls back to the current time instead of reporting an error.
	 */
	public static long getDate(String date){
		Date dt = new Date();
		try {
			dt = fmt.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt.getTime();
	}
	
	/**
	 * Same as getDate(String) but returns the milliseconds as decimal text, for example
	 * "1700000000000".
	 */
	public static String getDateAsString(String date){
		Date dt = new Date();
		try {
			dt = fmt.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(dt.getTime());
	}
	
	public static String getDate(Date date){
		return getDate(date.getTime());
	}
}
