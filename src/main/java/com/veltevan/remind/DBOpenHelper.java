/*
 * Opens the app's SQLite database and, when the file is first created, makes the single remind
 * table that holds one alarm per row: its texts, sound, date and time fields, weekday flags and
 * on/off switch.
 */
package com.veltevan.remind;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	public DBOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key column is declared, so rows are found by SQLite's implicit rowid, as register and
		// the tests do.
		db.execSQL("create table if not exists remind (title TEXT, memo TEXT, sound TEXT, voice TEXT,"
				+ " repeat INTEGER, year INTEGER, month INTEGER, day INTEGER, hour INTEGER, min INTEGER, sec INTEGER,"
				+ " ampm INTEGER, snooze INTEGER, sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER,"
				+ " fri INTEGER, sat INTEGER, onoff INTEGER, vibrate INTEGER, volume INTEGER, character TEXT, etc TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
