/*
 * Checks remind's start-up and each bridge call as the game would make it. A test starts the
 * activity, which registers itself with remindHelper, calls the static remindHelper method, and
 * then reads the effect on Robolectric's shadows. Calls that reply do so by broadcast, so answered
 * idles the main looper and reads what remind.functionCharacter logged.
 */
package com.veltevan.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.tmoney.vending.InBilling;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startInstallsDatabaseStartsServiceAndPlays() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs create, start and resume, so the database copy, the service start and playing
		// = true have all happened by the next line.
		ActivityController<remind> controller = Robolectric.buildActivity(remind.class, launch).setup();
		assertTrue(app.getDatabasePath(remindService.SQL_NAME).exists());
		assertEquals(remindService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(remind.playing);
		controller.pause();
		assertFalse(remind.playing);
	}

	@Test
	public void serviceInstallsDatabaseAndStaysSticky() {
		remindService service = Robolectric.setupService(remindService.class);
		assertTrue(app.getDatabasePath(remindService.SQL_NAME).exists());
		// A null intent, as the system passes when it restarts a sticky service, must still give
		// START_STICKY.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}

	remind started(Intent intent) {
		return Robolectric.buildActivity(remind.class, intent).setup().get();
	}

	// what the game was answered last: what remind.functionCharacter received
	String answered() {
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("remind");
		// Takes the latest log entry and clears the log, so the next call sees only newer answers;
		// it throws if nothing was answered.
		String msg = logs.get(logs.size() - 1).msg;
		ShadowLog.clear();
		return msg.substring("functionCharacter ".length());
	}

	@Test
	public void bridgeStartsIntentsAndAnswersPickedAudio() {
		remind activity = started(null);
		remindHelper.openUrl("http://remind.test/");
		assertEquals(Uri.parse("http://remind.test/"), shadowOf(app).getNextStartedActivity().getData());
		remindHelper.share("text");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The chooser wraps the SEND intent as EXTRA_INTENT, so the text is read from the inner
		// intent.
		assertEquals("text", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		remindHelper.functionMp3();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("audio/*", pick.getType());
		// Feeds the picker's result back to onActivityResult, which answers the URI string.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		assertEquals("content://media/1", answered());
	}

	@Test
	public void bridgeToastVibrationVersionBannerAndExit() {
		remind activity = started(null);
		remindHelper.onToast("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		remindHelper.vibrator();
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// Expects the manifest's versionName to be 1.0.
		assertEquals("1.0", remindHelper.getVersion());
		remindHelper.adViewLoad();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		remindHelper.adViewUnload();
		assertEquals(View.GONE, activity.adView.getVisibility());
		remindHelper.exits();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bridgeBillingAnswersUnpaidUntilPaid() throws Exception {
		started(null);
		remindHelper.function();
		assertEquals("0", answered());
		// Unpaid, functionInapp calls InBilling.purchase, which as shown always returns false, so
		// it answers "0".
		remindHelper.functionInapp();
		assertEquals("0", answered());
		// Sets InBilling's private static flag by reflection to act as a paid user; the finally
		// block puts it back so later calls see an unpaid user again.
		Field paid = InBilling.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.setBoolean(null, true);
		try {
			remindHelper.function();
			assertEquals("1", answered());
			remindHelper.functionInapp();
			// Already paid, functionInapp shows a toast instead of answering.
			assertEquals(app.getString(R.string.already), ShadowToast.getTextOfLatestToast());
		} finally {
			paid.setBoolean(null, false);
		}
	}

	@Test
	public void bridgeRecordsUntilStopAndAnswersFile() {
		started(null);
		remindHelper.functionRec();
		Button stop = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.rec_stop), stop.getText().toString());
		// Clicking stop ends the recording and answers the file path, which lies under the app's
		// files directory.
		stop.performClick();
		assertTrue(answered().startsWith(app.getFilesDir().getPath()));
	}

	@Test
	public void bridgeRegisterSwitchesRowAndAlarm() {
		started(null);
		SQLiteDatabase db = new DBOpenHelper(app, remindService.SQL_NAME, remindService.DB_VER).getWritableDatabase();
		db.execSQL("insert into remind (repeat, year, month, day, hour, min, sec, onoff) values (0, 99, 99, 99, 7, 0, 0, 0)");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		remindHelper.register(1, 1);
		// register(1, 1) only sends the register broadcast, so the looper is idled before alarms
		// are counted; the off call cancels at once and needs no idle.
		shadowOf(Looper.getMainLooper()).idle();
		String onoff = "select onoff from remind where rowid=1";
		assertEquals(1, DatabaseUtils.longForQuery(db, onoff, null));
		assertEquals(1, alarms.getScheduledAlarms().size());
		remindHelper.register(1, 0);
		assertEquals(0, DatabaseUtils.longForQuery(db, onoff, null));
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void bridgeWidgetYesAndNo() {
		// Binds id 3 to remindWidget so the widget update in widgetYes has a provider to draw for.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(3, new ComponentName(app, remindWidget.class));
		remind activity = started(new Intent(app, remind.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3));
		remindHelper.widgetYes();
		// btn1 being present shows the widget layout was applied to id 3.
		assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(3).findViewById(R.id.btn1));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(activity.isFinishing());
		// A second activity, started without a widget id, is used for the cancelled path.
		activity = started(null);
		remindHelper.widgetNo();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bridgeRequestAnswersOpeningRowid() {
		started(new Intent(app, remind.class).putExtra("rowid", 5));
		remindHelper.request();
		assertEquals("5", answered());
	}
}
