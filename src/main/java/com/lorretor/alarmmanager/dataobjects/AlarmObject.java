/*
 * Holds one alarm: an on/off flag, a list of repeat days, a name, a time stored as epoch millis
 * and an end date. Each constructor first lets the superclass build the object, empty or from a
 * JSON object or XML node, then runs genID and setNewTime. These two fill the ID and time only
 * when they are still 0 or less, so values already present are kept. Equality and hashing use only
 * the ID. Hour and minute are read and written through Joda DateTime in the default time zone.
 */
package com.lorretor.alarmmanager.dataobjects;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorretor.android.activities.FuzzApplication;
import com.lorretor.android.datahandler.SerializableDO;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;
import org.w3c.dom.Node;

public class AlarmObject extends SerializableDO {

	public static final int INFINITE = -1;

	private static final long serialVersionUID = 534796955111795155L;

	/**
	 * Preference key for the shared ID counter that genID reads and writes.
	 */
	private final String ID_KEY = "AlarmID";

	boolean mAlarmOn = true;
	ArrayList<Integer> mRepeat = new ArrayList<Integer>();
	String mName;
	long mTime = 0;
	long mEndDate = 0;

	int id;

	public AlarmObject() {
		super();
		genID();
		setNewTime();
	}

	public AlarmObject(JSONObject jObj) {
		super(jObj);
		genID();
		setNewTime();
	}

	public AlarmObject(Node node) {
		super(node);
		genID();
		setNewTime();
	}

	@Override
	public int getID() {

		return id;
	}

	private void genID() {
		// Take the next ID from a counter kept in the shared preferences
		if (id <= 0) {
			SharedPreferences settings = FuzzApplication.getApplication()
					.getSharedPreferences("prefs",
							Context.MODE_PRIVATE);
			int newID = settings.getInt(ID_KEY, 1);
			newID = newID + 1;
			id = newID;
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(ID_KEY, newID);
			editor.commit();
		}
	}

	private void setNewTime() {
		// Defaults to 09:00 today in local time. Only hour and minute are set, so the current
		// seconds and millis stay. An object made at 14:23:17.456 gets 09:00:17.456.
		if(mTime <= 0) {
			MutableDateTime mDT = new DateTime().toMutableDateTime();
			mDT.setHourOfDay(9);
			mDT.setMinuteOfHour(0);
			mTime = mDT.getMillis();
		}
	}
	
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (o == this)
				result = true;
			else if (o.getClass() == this.getClass()) {
				// Objects are equal only when they have the same class and the same ID. Name, time
				// and repeat days are ignored, which matches hashCode returning the ID.
				if(id == ((AlarmObject)o).id)
					result = true;
			}
				
		}

		return result;
	}

	@Override
	public String toString() {
		return mName;
	}

	public boolean isAlarmOn() {
		return mAlarmOn;
	}

	public void setAlarmOn(boolean alarmOn) {
		this.mAlarmOn = alarmOn;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public ArrayList<Integer> getRepeat() {
		return mRepeat;
	}

	public void setRepeat(ArrayList<Integer> repeat) {
		this.mRepeat = repeat;
	}

	public long getTime() {
		return mTime;
	}
	
	public String getTimeString() {
		DateTime date = new DateTime(mTime);
		DateTimeFormatter fmt = DateTimeFormat.forPattern("h:mm aa");
		return fmt.print(date);
	}

	public void setTime(int time) {
		this.mTime = time;
	}

	public long getEndDate() {
		return mEndDate;
	}

	public void setEndDate(long enddate) {
		this.mEndDate = enddate;
	}

	public String getRepeatString() {
		String days = "";
		// Each day adds text such as " Mon,". trim drops the leading space and substring drops the
		// final comma, so [1, 3] gives " Mon, Wed," and then "Mon, Wed".
		if (!mRepeat.isEmpty()) {
			for (int day : mRepeat) {
				days += getDay(day);
			}
			days = days.trim();
			days = days.substring(0, days.length() - 1);
		} else {
			days = "Never";
		}
		return days;
	}

	public void setHour(int hour) {
		DateTime date = new DateTime(mTime);
		// setCopy returns a new DateTime with only the hour changed; the date, minutes, seconds
		// and millis are kept.
		DateTime newDate = date.hourOfDay().setCopy(hour);
		mTime = newDate.getMillis();
	}
	
	public void setMinutes(int min) {
		DateTime date = new DateTime(mTime);
		DateTime newDate = date.minuteOfHour().setCopy(min);
		mTime = newDate.getMillis();
	}
	
	public int getMinutes() {
		DateTime date = new DateTime(mTime);
		return date.getMinuteOfHour();
	}
	
	public int getHour() {
		DateTime date = new DateTime(mTime);
		return date.getHourOfDay();
	}
	
	/**
	 * 1 to 7 map to Monday through Sunday, the same numbering as Joda's getDayOfWeek. Any other
	 * value adds nothing.
	 */
	private String getDay(int day) {
		String s;
		switch (day) {
		case 1:
			s = " Mon,";
			break;
		case 2:
			s = " Tue,";
			break;
		case 3:
			s = " Wed,";
			break;
		case 4:
			s = " Thu,";
			break;
		case 5:
			s = " Fri,";
			break;
		case 6:
			s = " Sat,";
			break;
		case 7:
			s = " Sun,";
			break;
		default:
			s = "";
			break;
		}
		return s;
	}
}
