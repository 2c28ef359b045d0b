package com.veltevan.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startInstallsDatabaseStartsServiceAndPlays() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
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
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}
}
