/*
 * Runs the app's start path once and asserts nothing. It launches remind as the launcher would,
 * runs the service remind asked for and sends a boot broadcast. It then prints whether the
 * activity is resumed and the database file exists.
 */
package com.veltevan.remind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric, its Android host here: mvn -B test -Dtest=StartRemind */
@RunWith(RobolectricTestRunner.class)
public class StartRemind {
	@Test
	public void start() {
		// Sends Android log output, including the cocos2d-x and remind tags, to the console.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<remind> controller = Robolectric.buildActivity(remind.class, launch).setup();
		Intent service = shadowOf(app).getNextStartedService();
		// Robolectric only records a started service, so it is created and started here with the
		// intent remind sent.
		Robolectric.buildService(remindService.class, service).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("remind resumed: " + controller.get().isResumed() + ", database: " + app.getDatabasePath(remindService.SQL_NAME)
				+ (app.getDatabasePath(remindService.SQL_NAME).exists() ? " (installed)" : " (missing)"));
	}
}
