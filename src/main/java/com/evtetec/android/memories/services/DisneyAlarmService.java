/*
 * Subclasses AlarmService only to pass a fixed name to its constructor.
 */
package com.evtetec.android.memories.services;

import com.lorretor.alarmmanager.services.AlarmService;

public class DisneyAlarmService extends AlarmService
{

	public DisneyAlarmService()
	{
		super("DisneyAlarmService");
	}
}
