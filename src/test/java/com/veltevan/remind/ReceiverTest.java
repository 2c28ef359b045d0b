/*
 * Drives remindBroadcast with real intents under Robolectric and checks the alarms it sets, the
 * activity those alarms open and the wake lock it holds. Each test fills the remind table through
 * row and fires a broadcast through send. send idles the main looper so the receiver has run
 * before the fake AlarmManager is read.
 */
package com.veltevan.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	SQLiteDatabase db = new DBOpenHelper(app, remindService.SQL_NAME, remindService.DB_VER).getWritableDatabase();
	Calendar now = Calendar.getInstance();

	/**
	 * Inserts a row whose only set weekday flag is the named column and whose seconds are 0, and
	 * returns its rowid. The tests put 99 in a date or time field that should match any value.
	 */
	int row(int repeat, int year, int month, int day, int hour, int min, String weekday, int onoff) {
		db.execSQL("insert into remind (repeat, year, month, day, hour, min, sec, " + weekday + ", onoff) values (?, ?, ?, ?, ?, ?, 0, 1, ?)",
				new Object[] {repeat, year, month, day, hour, min, onoff});
		return (int) DatabaseUtils.longForQuery(db, "select last_insert_rowid()", null);
	}

	void send(String action, int rowid, String character) {
		app.sendBroadcast(new Intent(app, remindBroadcast.class).setAction(action).putExtra("rowid", rowid).putExtra("character", character));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the rowid that the alarm just set opens remind with, or -1 when none was set
	int opened() {
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		if(alarm == null)
			return -1;
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// Also checks that the alarm targets remind as an activity and that the wake lock is held,
		// then released once 61 seconds of Robolectric's clock have passed.
		assertTrue(shadowOf(alarm.operation).isActivity());
		assertEquals(remind.class.getName(), intent.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		SystemClock.sleep(61000);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		return intent.getIntExtra("rowid", -1);
	}

	@Test
	public void bootRegistersEveryRowThatIsOn() {
		Calendar date = Calendar.getInstance();
		// Calendar months count from 0, so month 2 here is the row's month 3: the table's month is
		// 1-based.
		date.set(now.get(Calendar.YEAR) + 1, 2, 4, 5, 6, 0);
		row(0, now.get(Calendar.YEAR) + 1, 3, 4, 5, 6, "sun", 1);
		// Twelve hours ahead, so the daily alarm is never due in the past; hour 99 in the next row
		// gives the hourly alarm, and the off row sets none.
		row(0, 99, 99, 99, (now.get(Calendar.HOUR_OF_DAY) + 12) % 24, 30, "sun", 1);
		row(0, 99, 99, 99, 99, 15, "sun", 1);
		row(0, 99, 99, 99, 8, 0, "sun", 0);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Map<Long, Long> set = new HashMap<Long, Long>();
		for(ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertTrue(alarm.triggerAtTime > now.getTimeInMillis() - 1000);
			// Keyed by interval, so the three on rows must give three different intervals: 0 for
			// the dated row, a day, and an hour.
			set.put(alarm.interval, alarm.triggerAtTime / 1000);
		}
		assertEquals(new HashSet<Long>(Arrays.asList(0L, AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_HOUR)), set.keySet());
		assertEquals(date.getTimeInMillis() / 1000, (long) set.get(0L));
		assertTrue(set.get(AlarmManager.INTERVAL_HOUR) <= now.getTimeInMillis() / 1000 + 3600);
	}

	@Test
	public void firedAlarmOpensRemindWhenScheduleMatches() throws Exception {
		// Waits past the minute boundary so every row built from now still matches the minute when
		// its alarm is sent.
		if(now.get(Calendar.SECOND) > 55) {
			Thread.sleep(5000);
			now = Calendar.getInstance();
		}
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DATE);
		int hour = now.get(Calendar.HOUR_OF_DAY), min = now.get(Calendar.MINUTE);
		String today = new String[] {"sun", "mon", "tue", "wed", "thu", "fri", "sat"}[now.get(Calendar.DAY_OF_WEEK) - 1];
		String other = today.equals("sun") ? "mon" : "sun";
		boolean lastDay = day == now.getActualMaximum(Calendar.DATE);
		int[] rows = {
				row(0, 99, 99, 99, 99, min, other, 1),
				row(1, 99, 99, 99, hour, min, today, 1),
				row(0, 99, 99, 99, hour, min, other, 1),
				row(0, 99, 99, day, hour, min, other, 1),
				row(0, 99, month, day, hour, min, other, 1),
				row(0, year, month, day, hour, min, other, 1),
				row(0, 99, 99, 99, 99, (min + 1) % 60, other, 1),
				row(1, 99, 99, 99, hour, min, other, 1),
				row(0, 99, 99, 99, (hour + 1) % 24, min, other, 1),
				row(0, 99, 99, 98, hour, min, other, 1)};
		for(int i = 0; i < rows.length; i++) {
			send("com.veltevan.remind.time", rows[i], null);
			// Rows 0 to 5 match now, one of them with repeat 1 on today's weekday. Rows 6 to 8
			// differ by a minute, by a weekday with repeat 1, or by an hour, and open nothing. Row
			// 9, with day 98, opens only on the month's last day.
			assertEquals(i < 6 || i == 9 && lastDay ? rows[i] : -1, opened());
		}
		// The fully dated row is switched off once it has fired.
		assertEquals(0, DatabaseUtils.longForQuery(db, "select onoff from remind where rowid=" + rows[5], null));
	}

	@Test
	public void snoozeOpensRemind() {
		// Snooze opens remind with the rowid it was sent.
		send("com.veltevan.remind.snooze", 7, null);
		assertEquals(7, opened());
	}

	@Test
	public void respondReachesGameOnlyWhilePlaying() {
		ActivityController<remind> controller = Robolectric.buildActivity(remind.class).setup().pause();
		// Sent while paused, so playing is false and this answer must not reach the game; after
		// resume the empty answer is dropped too, leaving only hello logged.
		send("com.veltevan.remind.respond", 0, "paused");
		controller.resume();
		send("com.veltevan.remind.respond", 0, "");
		send("com.veltevan.remind.respond", 0, "hello");
		assertEquals(1, ShadowLog.getLogsForTag("remind").size());
		assertEquals("functionCharacter hello", ShadowLog.getLogsForTag("remind").get(0).msg);
	}

	@Test
	public void widgetButtonOpensRemind() {
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(remindWidget.class, R.layout.widget_layout);
		shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.btn1).performClick();
		assertEquals(remind.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
