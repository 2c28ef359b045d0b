/*
 * Receives the app's alarm broadcasts and turns them into reminder screens. A "respond" action
 * forwards a character string into the running game loop. A "time" action looks up one reminder
 * row, checks whether its schedule matches the current minute and, if so, wakes the screen and
 * schedules the remind activity to open at once; "snooze" does the same without any check. Any
 * other action, such as the reboot case, copies the database into place if needed and registers an
 * AlarmManager entry for every enabled row, each of which later comes back here as a "time"
 * broadcast.
 */
package com.veltevan.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.text.format.DateUtils;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class remindBroadcast extends BroadcastReceiver {
	static String SQL_NAME="remind.sqlite";
	static int DB_VER=1;

	/**
	 * Callback that finishes a matched reminder: it receives the open cursor and database and must
	 * close both, so every branch that calls it returns straight after.
	 */
	public interface CallActivityMethod
	{
		void callActivity(Cursor curs,SQLiteDatabase db);
	}
	/**
	 * Set in onReceive before the time and snooze branches run, because the anonymous callback and
	 * the snooze wake lock read it.
	 */
	Context meContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction()==null) return;
		else if(intent.getAction().equals("com.veltevan.remind.respond")){
			if(intent.getExtras()==null) return;
			final String str=intent.getExtras().getString("character");
			// Forwards only while the game is running and the string is not empty; the call is
			// queued onto the GL view's thread so functionCharacter runs alongside the renderer.
			if(remind.playing && !"".equals(str))
			{
				Cocos2dxActivity.mGLSurfaceView.queueEvent(new Runnable() {
					
					@Override
					public void run() {
						remind.functionCharacter(str);
					}
				});				
			}
			return;
		}
		
		meContext=context;

		// fired alarm: check the stored schedule and open the activity
		if(intent.getAction().equals("com.veltevan.remind.time"))
		{
			final Intent cocosIntent= new Intent(context,remind.class);
			cocosIntent.putExtra("rowid", intent.getExtras().getInt("rowid"));
			final AlarmManager alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			int rowIdx=intent.getExtras().getInt("rowid",0);
			// Captured once on receipt: the schedule checks compare against it, and the activity
			// alarm is set for this very instant, so the screen opens right away.
			final Calendar calendar=Calendar.getInstance();
			
			CallActivityMethod cam=new CallActivityMethod()
			{
				@Override
				public void callActivity(Cursor curs,SQLiteDatabase db) {
					PowerManager pm = (PowerManager)meContext.getSystemService(Context.POWER_SERVICE);
					// A bright wake lock held for one minute turns the screen on so the activity
					// can appear.
					PowerManager.WakeLock sw=pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "wake");
					sw.acquire(DateUtils.MINUTE_IN_MILLIS);
					// The negated rowid gives each row its own activity PendingIntent, so
					// FLAG_UPDATE_CURRENT only replaces an earlier one for the same row; for rowid
					// 7 the request code is -7.
					PendingIntent pendingIntent=PendingIntent.getActivity(meContext,
								cocosIntent.getExtras().getInt("rowid")*-1,
								cocosIntent,
								PendingIntent.FLAG_UPDATE_CURRENT
								);
					alarmManager.set(AlarmManager.RTC_WAKEUP,
							calendar.getTimeInMillis(),pendingIntent);
					
					curs.close();
					db.close();
				}
			};
			
			//조건들 모두 만족했을 때
			DBOpenHelper helper=new DBOpenHelper(context, SQL_NAME, DB_VER);
			SQLiteDatabase db = helper.getReadableDatabase();
			// Only an enabled row with this rowid is read; if it was switched off or removed, the
			// loop never runs and everything is closed at the end.
			Cursor curs = db.rawQuery("select * from remind where onoff=1 and rowid="+Integer.toString(rowIdx), null);		
			while(curs.moveToNext()){
				// Column 20 holding 0 ends handling with nothing scheduled, before any schedule
				// type is checked.
				if(curs.getInt(20)==0){
					curs.close();
					db.close();
					return;
				}
				else if(curs.getInt(8)==99){
					if(calendar.get(Calendar.MINUTE) == curs.getInt(9))//All hour
					{
						cam.callActivity(curs, db);
						return;
					}
				}
				else if(curs.getInt(4)==1){//weekday
					for(int i=13; i<20; i++)
					{
						if(curs.getInt(i)==1)
						{
							int dayOfWeek=i-12;
							if(dayOfWeek==calendar.get(Calendar.DAY_OF_WEEK) 
									&& calendar.get(Calendar.MINUTE) == curs.getInt(9) 
									&& calendar.get(Calendar.HOUR_OF_DAY)==curs.getInt(8))
							{
								cam.callActivity(curs, db);
								return;
							}
						}
					}
				}
				else if(curs.getInt(7)==99)
				{
					//hour, minute check
					if((calendar.get(Calendar.MINUTE) == curs.getInt(9) && calendar.get(Calendar.HOUR_OF_DAY)==curs.getInt(8)))
					{
						cam.callActivity(curs, db);
						return;
					}
				}
				else if(curs.getInt(6)==99)
				{
						if(calendar.get(Calendar.MINUTE) == curs.getInt(9) && calendar.get(Calendar.HOUR_OF_DAY)==curs.getInt(8)
								&& (calendar.get(Calendar.DATE)==curs.getInt(7) ||
										( curs.getInt(7)==98 && calendar.getActualMaximum(Calendar.DATE)==calendar.get(Calendar.DATE) ) 
									)
							)
						{
							cam.callActivity(curs, db);
							return;	
						}
				}
				else if(curs.getInt(5)==99)
				{
					if(calendar.get(Calendar.MINUTE) == curs.getInt(9) && calendar.get(Calendar.HOUR_OF_DAY)==curs.getInt(8)
							&& calendar.get(Calendar.DATE)==curs.getInt(7)
							&& calendar.get(Calendar.MONTH)+1==curs.getInt(6)
							)
					{
						cam.callActivity(curs, db);
						return;
					}
				}
				else //date(One)
				{
					curs.close();
					Cursor curs2=db.rawQuery("update remind set onoff=0 where rowid="+Integer.toString(rowIdx), null);
					// The empty loop steps the cursor, which is what makes SQLite actually run the
					// update passed to rawQuery; the stepped cursor is then handed to callActivity
					// to be closed.
					while(curs2.moveToNext()){
					}
					cam.callActivity(curs2, db);
					return;
				}
			}
			// Reached when no branch matched the current time, so nothing is scheduled.
			curs.close();
			db.close();						
		}
		else if(intent.getAction().equals("com.veltevan.remind.snooze"))
		{
			// Snooze skips the schedule checks and opens the activity for the given rowid at once,
			// using the same negated request code as the time branch.
			PowerManager pm = (PowerManager)meContext.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock sw=pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "wake");
			sw.acquire(DateUtils.MINUTE_IN_MILLIS);
			
			AlarmManager alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Calendar calendar=Calendar.getInstance();
			Intent cocosIntent= new Intent(context,remind.class);
			cocosIntent.putExtra("rowid", intent.getExtras().getInt("rowid"));
			final PendingIntent pendingIntent=PendingIntent.getActivity(meContext,
					cocosIntent.getExtras().getInt("rowid")*-1,
					cocosIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
		}
		else
		{
			final String PACKAGE_NAME="com.veltevan.remind";
			// Copies the bundled database into place first if the check fails, so the query below
			// has a table to read.
			if(!Cocos2dxActivity.checkDB(meContext, PACKAGE_NAME, SQL_NAME))
				Cocos2dxActivity.dumpDB(meContext, PACKAGE_NAME, SQL_NAME, "databases/","ccb/");
			
			//재부팅시: Boot completed event 처리
			final AlarmManager alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			//모든 알람재등록
			DBOpenHelper helper=new DBOpenHelper(context, SQL_NAME, DB_VER);
			SQLiteDatabase db = helper.getReadableDatabase();
			// rowid is appended after the table's own columns, which is why it is read at index
			// 25.
			Cursor curs = db.rawQuery("select *,rowid from remind where onoff=1", null);				
			while(curs.moveToNext())
			{
				Calendar calendar=Calendar.getInstance();
				Intent alarmIntent= new Intent(context,remindBroadcast.class);
				alarmIntent.setAction("com.veltevan.remind.time");
				int repeat=curs.getInt(4);//1:on, 0:off
				int year=curs.getInt(5);//99: Every
				int month=curs.getInt(6);//99: Every
				int day=curs.getInt(7);//99: Every
				int hour=curs.getInt(8);//99: Every
				int min=curs.getInt(9);
				int sec=curs.getInt(10);
				int rowIdx = curs.getInt(25);
				alarmIntent.putExtra("rowid", rowIdx);
				
				// Minute and second come from the row, while the date (and, for hourly rows, the
				// hour) stays at now.
				long intervalMillis = AlarmManager.INTERVAL_DAY;
				calendar.set(Calendar.MINUTE, min);
				calendar.set(Calendar.SECOND, sec);
				
				PendingIntent pendingIntent;
				// Hourly rows keep the current hour; at 14:50 with minute 30 the target 14:30 has
				// passed, so the first alarm is at 15:30 and then every hour.
				if(hour==99)
				{
					intervalMillis=AlarmManager.INTERVAL_HOUR;
				}
				else
				{
					//one-time alarm
					if(repeat!=1 && day!=99 && year!=99 && month!=99)
					{
						pendingIntent = PendingIntent.getBroadcast(context, 
								rowIdx,
								alarmIntent, 
								PendingIntent.FLAG_UPDATE_CURRENT);
						calendar.set(year, month-1, day, hour, min, sec);
						alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
						continue;
					}
					calendar.set(Calendar.HOUR_OF_DAY, hour);
				}
				//repeatable
				pendingIntent = PendingIntent.getBroadcast(context, 
						rowIdx,
						alarmIntent, 
						PendingIntent.FLAG_UPDATE_CURRENT);
				// If today's target has already gone, the first alarm moves one interval later
				// instead of firing at once.
				if(calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())
				{
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
							calendar.getTimeInMillis(), 
							intervalMillis,
							pendingIntent
							);
				}
				else
				{	
					//already passed: start from the next interval
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
							calendar.getTimeInMillis()+intervalMillis, 
							intervalMillis,
							pendingIntent
							);
				}
			}
			curs.close();
			db.close();
		}//end of else
	}
}
