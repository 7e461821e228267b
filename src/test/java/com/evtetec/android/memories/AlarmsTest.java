/*
 * Drives the alarm screens end to end under Robolectric: it opens the alarms list from the main
 * screen, fills the alarm editor through its views and dialogs, and checks the alarm cache and the
 * shadow AlarmManager. Alarms are only scheduled once the started alarm service is run by hand, so
 * tests call runAlarmService after changes, and ringAtItsTime fires an alarm with the Joda-Time
 * clock held at its trigger time.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evtetec.android.memories.activities.AlarmDActivity;
import com.evtetec.android.memories.activities.DisneyAlarmsDActivity;
import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.activities.VideoDActivity;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.DisneyAlarmObject;
import com.evtetec.android.memories.fragments.AlarmEditorDFragment;
import com.evtetec.android.memories.services.DisneyAlarmService;
import com.evtetec.android.memories.util.ActionBarActions;
import com.evtetec.android.memories.views.AlarmCell;
import com.evtetec.android.memories.views.EditAlarmCell;
import com.lorretor.alarmmanager.caches.AlarmCache;

import org.holoeverywhere.app.TimePickerDialog;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppTest {

	/**
	 * Reaches the alarms list as a user does, with an idle after each tap so click handlers and
	 * posted work finish; startNext then builds the activity the second tap asked for.
	 */
	private DisneyAlarmsDActivity openAlarms() throws Exception {
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		main.findViewById(R.id.time).performClick();
		idle();
		main.findViewById(R.id.dtime_alarms).performClick();
		return startNext();
	}

	/** Runs the alarm service that the screen started, as Android would. */
	private static void runAlarmService() {
		Intent started;
		// Drains every started-service intent; intents for other services are consumed and
		// dropped, and the loop ends once the queue is empty.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent().getClassName().equals(DisneyAlarmService.class.getName())) {
				// The intent service is created and its intent handled on this thread, so the
				// alarms it sets exist when this returns.
				Robolectric.buildIntentService(DisneyAlarmService.class, started).create().handleIntent();
			}
		}
	}

	/** Schedules the alarms, rings the next one at its time and schedules again, as Android would. */
	private static ShadowAlarmManager.ScheduledAlarm ringAtItsTime(ShadowAlarmManager alarmManager) throws Exception {
		runAlarmService();
		ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
		// Holding the Joda-Time clock at the trigger time makes the app see the moment the alarm
		// really goes off, so its next occurrence is computed from there, not from the real time.
		DateTimeUtils.setCurrentMillisFixed(scheduled.getTriggerAtMs());
		try {
			scheduled.operation.send();
			idle();
			// Runs the service again for the scheduling the ring starts, which callers then read
			// with peekNextScheduledAlarm.
			runAlarmService();
		} finally {
			// Restores the real clock even if sending fails, so later steps do not run at a frozen
			// time.
			DateTimeUtils.setCurrentMillisSystem();
		}
		return scheduled;
	}

	/**
	 * Depth-first search for the first ListView in the view tree, or null; used to reach the list
	 * inside an alert dialog's decor view.
	 */
	private static ListView findList(android.view.View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Fills the editor as a user would and saves with the home button. */
	private static void createAlarm(DisneyAlarmsDActivity alarms, String name, int hour, int minute, int characterRow,
			int typeRow) throws Exception {
		select(alarms, ActionBarActions.ADD);
		AlarmEditorDFragment editor = (AlarmEditorDFragment) alarms.getSupportFragmentManager().findFragmentByTag("AlarmEditor");
		((android.view.View) field(editor, "mName")).performClick();
		((EditText) field(editor, "mEditName")).setText(name);
		((android.view.View) field(editor, "mTime")).performClick();
		idle();
		java.util.List<android.support.v4.app.Fragment> shown = alarms.getSupportFragmentManager().getFragments();
		// The time picker is taken to be the most recently added fragment, since tapping the time
		// cell and idling just showed it.
		TimePickerDialog time = (TimePickerDialog) ((android.support.v4.app.DialogFragment) shown.get(shown.size() - 1)).getDialog();
		time.getTimePicker().setHour(hour);
		time.getTimePicker().setMinute(minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		pickRow(field(editor, "mCharacter"), characterRow);
		pickRow(field(editor, "mType"), typeRow);
		selectHome(alarms);
	}

	/**
	 * Opens a cell's picker, clicks a zero-based row and confirms; the dialog is found as the
	 * latest alert dialog, so the tap must open one.
	 */
	private static void pickRow(android.view.View cell, int row) {
		cell.performClick();
		android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(findList(picker.getWindow().getDecorView())).performItemClick(row);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void createScheduleSwitchEditAndDeleteAnAlarm() throws Exception {
		DisneyAlarmsDActivity alarms = openAlarms();
		ListView list = (ListView) alarms.findViewById(R.id.alrms_list);
		assertEquals(0, list.getAdapter().getCount());
		createAlarm(alarms, "Bedtime story", 21, 30, 0, 1);

		assertEquals(1, list.getAdapter().getCount());
		DisneyAlarmObject alarm = (DisneyAlarmObject) AlarmCache.getSharedInstance().getCacheList().get(0);
		assertEquals("Bedtime story", alarm.getName());
		// Row 0 of the character picker and row 1 of the type picker are expected to store "owl"
		// and "bedtime".
		assertEquals("owl", alarm.getCharacter());
		assertEquals("bedtime", alarm.getType());
		runAlarmService();
		// getNextScheduledAlarm takes the alarm out of the shadow's list, so later checks only see
		// alarms set after this point.
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		DateTime at = new DateTime(scheduled.getTriggerAtMs());
		assertEquals(21, at.getHourOfDay());
		assertEquals(30, at.getMinuteOfHour());
		// The 21:30 trigger must lie in the future whatever time the test runs.
		assertTrue(at.isAfterNow());

		AlarmCell cell = (AlarmCell) list.getAdapter().getView(0, null, list);
		((CompoundButton) cell.findViewById(305)).setChecked(false);
		// Unchecking the cell's switch changes the cached alarm with no save step.
		assertFalse(((DisneyAlarmObject) AlarmCache.getSharedInstance().getCacheList().get(0)).isAlarmOn());
		runAlarmService();
		assertNull(shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		list.performItemClick(null, 0, 0);
		idle();
		AlarmEditorDFragment editor = (AlarmEditorDFragment) alarms.getSupportFragmentManager().findFragmentByTag("AlarmEditor");
		// Tapping the row opens the editor filled from the stored alarm, shown by the name as the
		// name cell's subtitle.
		assertEquals("Bedtime story", ((EditAlarmCell) field(editor, "mName")).getSubTitle());
		select(alarms, 100);
		// After menu item 100 is selected in the editor, the list is expected to be empty again.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aRungAlarmIsScheduledForTheNextDay() throws Exception {
		DisneyAlarmsDActivity alarms = openAlarms();
		createAlarm(alarms, "Story", 20, 30, 0, 1);
		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm scheduled = ringAtItsTime(alarmManager);
		// An alarm with no repeat days rung at 20:30 is expected back at 20:30 the next day: the
		// old trigger plus one day.
		assertEquals(new DateTime(scheduled.getTriggerAtMs()).plusDays(1).getMillis(),
				alarmManager.peekNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void aWeeklyAlarmRingsAgainAWeekLaterAndACancelledDayPickIsDropped() throws Exception {
		DisneyAlarmsDActivity alarms = openAlarms();
		createAlarm(alarms, "Swim", 20, 30, 0, 1);
		((ListView) alarms.findViewById(R.id.alrms_list)).performItemClick(null, 0, 0);
		idle();
		AlarmEditorDFragment editor = (AlarmEditorDFragment) alarms.getSupportFragmentManager().findFragmentByTag("AlarmEditor");
		// Joda-Time numbers weekdays 1 (Monday) to 7 (Sunday), while the repeat list's rows start
		// at 0, hence today - 1.
		int today = new DateTime().getDayOfWeek();
		pickRow(field(editor, "mRepeat"), today - 1);
		((android.view.View) field(editor, "mRepeat")).performClick();
		// Clicks the next weekday's row, wrapping Sunday (7) to row 0, then cancels: on Wednesday
		// (3) row 2 was confirmed, row 3 is clicked and dropped.
		shadowOf(findList(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())).performItemClick(today % 7);
		answer(DialogInterface.BUTTON_NEGATIVE);
		selectHome(alarms);
		// Only today's number remains, so the cancelled pick never reached the alarm.
		assertEquals(java.util.Arrays.asList(today),
				((DisneyAlarmObject) AlarmCache.getSharedInstance().getCacheList().get(0)).getRepeat());

		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm scheduled = ringAtItsTime(alarmManager);
		// With one repeat day, the next ring is the same time seven days later.
		assertEquals(new DateTime(scheduled.getTriggerAtMs()).plusWeeks(1).getMillis(),
				alarmManager.peekNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void anAlarmWithoutACharacterIsNotSaved() throws Exception {
		DisneyAlarmsDActivity alarms = openAlarms();
		((DisneyApplication) DisneyApplication.getApplication()).getDataBase().eraseTable("charactertypes");
		select(alarms, ActionBarActions.ADD);
		selectHome(alarms);
		assertEquals("Please choose a character for this alarm.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, AlarmCache.getSharedInstance().getCount());
	}

	@Test
	public void theAlarmRingsWithItsCharacterSoundAndVideo() throws Exception {
		DisneyAlarmsDActivity alarms = openAlarms();
		createAlarm(alarms, "Wake up", 7, 0, 1, 0);
		runAlarmService();
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();

		Uri sound = Uri.parse("https://api.example/files/sounds/bear-wakeup.wav");
		DataSource soundSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound);
		// The shadow media player only plays sources it has media info for, so the sound the alarm
		// is expected to use is registered before it rings.
		ShadowMediaPlayer.addMediaInfo(soundSource, new ShadowMediaPlayer.MediaInfo(2000, 0));
		scheduled.operation.send();
		idle();
		AlarmDActivity ring = startNext();
		assertEquals("Wake Up", ((TextView) ring.findViewById(R.id.alrmd_header)).getText().toString());
		idle();
		MediaPlayer player = field(ring, "mPlayer");
		assertEquals(soundSource, shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		ring.findViewById(R.id.alrmd_pos).performClick();
		VideoDActivity video = startNext();
		VideoView view = (VideoView) video.findViewById(R.id.videoView);
		assertEquals("https://api.example/files/videos/bear-wakeup.mp4", shadowOf(view).getVideoURIString());
		// The shadow video view does not prepare by itself, so the prepared callback is fired by
		// hand before checking playback.
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		assertTrue(view.isPlaying());
	}
}
