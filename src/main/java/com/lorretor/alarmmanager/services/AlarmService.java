package com.lorretor.alarmmanager.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorretor.alarmmanager.caches.AlarmCache;
import com.lorretor.alarmmanager.dataobjects.AlarmObject;
import com.lorretor.android.activities.FuzzApplication;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Each handled intent cancels every cached alarm and then re-registers those still live.
 */
public class AlarmService extends IntentService {

	private String broadcast = FuzzApplication.getApplication().getPackageName() + ".SEND_ALARM";
	private Class<?> mLaunchClass;

	public AlarmService() {
		super("AlarmService");
	}

	public AlarmService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		ArrayList<AlarmObject> temp = getAlarmList();
		if (temp != null) {

			// Loops over a shallow copy, so removeAlarm on the cache cannot change the list being
			// iterated if the cache hands back its own list.
			ArrayList<AlarmObject> list = (ArrayList<AlarmObject>) temp.clone();
			if (list != null) {
				// Cancels everything first, so alarms that were removed or switched off do not
				// keep firing.
				deactivateAlarms(list);

				for (AlarmObject alarm : list) {
					// An end date of 0 means the alarm has no end. An end date at or before now
					// removes the alarm instead of scheduling it.
					DateTime endDate = new DateTime(alarm.getEndDate());
					// Check end date
					if (!endDate.isAfterNow() && alarm.getEndDate() > 0) {
						if (endDate.isBeforeNow()) {
							if (alarm.getEndDate() > 0) {
								// Try to remove it
								AlarmCache.getSharedInstance().removeAlarm(alarm);
							}
						}
					} else {

						if (alarm.isAlarmOn())
							// Set the alarm
							setAlarm(alarm);
					}
				}
			}
		}
	}

	protected ArrayList<AlarmObject> getAlarmList() {
		ArrayList<AlarmObject> list = AlarmCache.getSharedInstance().getCacheList();
		return list;
	}

	private void setAlarm(AlarmObject alarm) {

		Intent intent = new Intent(broadcast);
		intent.putExtra("AlarmID", alarm.getID());

		// The request code is the alarm ID with the same action, so this matches the PendingIntent
		// that deactivateAlarms cancels.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, alarm.getID(), intent, PendingIntent.FLAG_ONE_SHOT);

		long alarmTime = getNextAlarmTime(alarm);
		long currentTime = (new DateTime()).getMillis();
		// getNextAlarmTime returns 0 when no matching day exists within a week. 0 fails this
		// check, so nothing is registered.
		if (alarmTime > currentTime || alarmTime == -1) {
			// Register the alarm
			AlarmManager manager = (AlarmManager) FuzzApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
			manager.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);

			DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd hh:mm:ss aa");
			Log.d("ClientApp", "$$$$$$$ Alarm Set: " + fmt.print((new DateTime(alarmTime))) + "  $$$$$$$");
		}
	}

	/**
	 * Tries today at the alarm's hour and minute with seconds zeroed, then up to seven following
	 * days, and returns the first moment after now on a repeat day. Current millis carry over.
	 * Example: a 9:00 Monday alarm checked on Wednesday at 10:00 returns next Monday 09:00, found
	 * at i = 5.
	 */
	protected long getNextAlarmTime(AlarmObject alarm) {

		DateTime alarmTime = new DateTime(alarm.getTime());
		MutableDateTime checkDate = new MutableDateTime();

		checkDate.setHourOfDay(alarmTime.hourOfDay().get());
		checkDate.setMinuteOfHour(alarmTime.minuteOfHour().get());
		checkDate.setSecondOfMinute(0);

		// If we make it through the loop, didnt find an active date
		// This is an invalid alarm, so return 0 so we discard it
		for (int i = 0; i < 8; i++) {
			if (i > 0) {
				checkDate.addDays(1);
			}

			if (checkDate.isAfterNow() && repeatOnDay(checkDate.toDateTime(), alarm)) {
				break;
			}

			if (i == 7)
				return 0;
		}

		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd hh:mm:ss aa");
		Log.d("ClientApp", "$$$$$$$ Checked Date: " + fmt.print(checkDate) + "  $$$$$$$");

		return checkDate.getMillis();
	}

	protected boolean repeatOnDay(DateTime day, AlarmObject alarm) {
		// An empty repeat list matches every day, so a one-off alarm takes its next occurrence.
		return (alarm.getRepeat().size() <= 0 || alarm.getRepeat().contains(day.getDayOfWeek()));
	}

	protected void deactivateAlarms(ArrayList<AlarmObject> list) {
		AlarmManager manager = (AlarmManager) FuzzApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
		synchronized (list) {
			Iterator<AlarmObject> iterator = list.iterator();
			while (iterator.hasNext()) {
				AlarmObject alarm = iterator.next();

				Intent intent = new Intent(broadcast);
				intent.putExtra("AlarmID", alarm.getID());

				// Create the PendingIntent for the broadcast
				PendingIntent pIntent = PendingIntent.getBroadcast(this, alarm.getID(), intent, PendingIntent.FLAG_ONE_SHOT);

				// Cancel the alarm
				manager.cancel(pIntent);
			}
		}
	}
}
