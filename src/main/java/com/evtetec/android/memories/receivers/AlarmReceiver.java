package com.evtetec.android.memories.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtetec.android.memories.activities.AlarmDActivity;
import com.evtetec.android.memories.services.DisneyAlarmService;

/**
 * Receives the "<package>.SEND_ALARM" broadcast that AlarmService schedules, rings the alarm
 * whose "AlarmID" it carries and starts the alarm service, which registers the next occurrence.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent ring = new Intent(context, AlarmDActivity.class);
		ring.putExtra("AlarmID", intent.getIntExtra("AlarmID", 0));
		ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(ring);
		context.startService(new Intent(context, DisneyAlarmService.class));
	}
}
