/*
 * Hosts the game activity and is the listener that remindHelper forwards the game's calls to, once
 * onCreate has passed it to remindHelper.init. Most calls act at once (open a link, share, toast,
 * vibrate, finish, show or hide the banner). Calls that produce a value send it back later through
 * answer, a broadcast that the tests show reaching functionCharacter only while the static playing
 * flag is set. register writes a row's on/off switch and then has alarms rescheduled, or cancels
 * that row's alarm.
 */
package com.veltevan.remind;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import com.tmoney.vending.InBilling;

import org.cocos2dx.lib.Cocos2dxActivity;

public class remind extends Cocos2dxActivity implements remindHelper.remindListener {
	static final int PICK_MP3 = 1;
	/**
	 * True only between onResume and onPause; being static, it can be read without the activity
	 * instance.
	 */
	static boolean playing = false;
	ImageView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copies the bundled database from the ccb/ assets into databases/ only when no file is
		// there yet, so an existing database is not overwritten by this step.
		if(!Cocos2dxActivity.checkDB(this, remindService.PACKAGE_NAME, remindService.SQL_NAME))
			Cocos2dxActivity.dumpDB(this, remindService.PACKAGE_NAME, remindService.SQL_NAME, "databases/", "ccb/");
		startService(new Intent(this, remindService.class));
		// the banner slot: no ad network is part of this build
		adView = new ImageView(this);
		adView.setImageResource(R.drawable.nullimage);
		adView.setVisibility(View.GONE);
		addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Done after adView exists, since adViewLoad and adViewUnload dereference it.
		remindHelper.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		playing = true;
	}

	@Override
	protected void onPause() {
		playing = false;
		super.onPause();
	}

	// the game scene's entry; the scene is not built here, so it logs what it got
	static void functionCharacter(String str) {
		Log.i("remind", "functionCharacter " + str);
	}

	// answers the game through remindBroadcast's respond action
	void answer(String str) {
		sendBroadcast(new Intent(this, remindBroadcast.class).setAction("com.veltevan.remind.respond").putExtra("character", str));
	}

	/**
	 * Posted to the UI thread so callers on other threads can change the banner, because Android
	 * views may only be touched on the UI thread.
	 */
	void showAd(final int visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.setVisibility(visibility);
			}
		});
	}

	@Override
	public void adViewLoad() {
		showAd(View.VISIBLE);
	}

	@Override
	public void adViewUnload() {
		showAd(View.GONE);
	}

	@Override
	public void vibrator() {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
	}

	@Override
	public void exits() {
		finish();
	}

	@Override
	public void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void share(String url) {
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null));
	}

	@Override
	public void onToast(final String toast) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(remind.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public void widgetYes() {
		// The widget id comes from the intent that started this activity; without one it is
		// INVALID_APPWIDGET_ID, and the update runs for that id.
		int id = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		new remindWidget().onUpdate(this, AppWidgetManager.getInstance(this), new int[] {id});
		// RESULT_OK carrying the same id tells the launcher that widget configuration finished;
		// widgetNo's RESULT_CANCELED tells it to drop the widget.
		setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		finish();
	}

	@Override
	public void widgetNo() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void function() {
		answer(InBilling.isPaid() ? "1" : "0");
	}

	@Override
	public void functionInapp() {
		// A paid user gets a toast and no answer; otherwise the purchase result is answered as "1"
		// or "0".
		if(InBilling.isPaid())
			onToast(getString(R.string.already));
		else
			answer(InBilling.purchase() ? "1" : "0");
	}

	@Override
	public void functionMp3() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_MP3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the audio pick is handled, and a cancelled pick sends no answer; the answer is the
		// picked content URI as a string.
		if(requestCode == PICK_MP3 && resultCode == RESULT_OK && data != null)
			answer(data.getData().toString());
	}

	@Override
	public void functionRec() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The file name carries the current time in milliseconds, so each recording gets a
				// new file under the app's files directory.
				final String path = new File(getFilesDir(), "rec" + System.currentTimeMillis() + ".3gp").getPath();
				final MediaRecorder recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(path);
				try {
					// If prepare fails, the recorder is released and nothing is answered, so the
					// game gets no reply to this request.
					recorder.prepare();
				} catch (IOException e) {
					Log.e("remind", "functionRec", e);
					recorder.release();
					return;
				}
				recorder.start();
				// The dialog cannot be cancelled, so recording ends only through its stop button,
				// which stops, releases and then answers the file path.
				new AlertDialog.Builder(remind.this).setCancelable(false).setPositiveButton(R.string.rec_stop, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recorder.stop();
						recorder.release();
						answer(path);
					}
				}).show();
			}
		});
	}

	@Override
	public void register(int rowidx, int pow) {
		SQLiteDatabase db = new DBOpenHelper(this, remindService.SQL_NAME, remindService.DB_VER).getWritableDatabase();
		db.execSQL("update remind set onoff=? where rowid=?", new Object[] {pow, rowidx});
		db.close();
		// Switching on asks remindBroadcast to reschedule. Switching off cancels the alarm whose
		// PendingIntent has request code rowidx and the time action, which is the match the row's
		// alarm must have been set with for the cancel to find it.
		if(pow == 1)
			sendBroadcast(new Intent(this, remindBroadcast.class).setAction("com.veltevan.remind.register"));
		else
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, rowidx,
					new Intent(this, remindBroadcast.class).setAction("com.veltevan.remind.time"), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public void request() {
		// Answers the rowid this activity was opened with, or "0" when the intent carries none.
		answer(Integer.toString(getIntent().getIntExtra("rowid", 0)));
	}
}
