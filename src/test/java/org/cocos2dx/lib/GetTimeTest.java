/*
 * Checks GetTime's strTime, which turns its numeric fields into strings, and weekset, which finds
 * the weekday of the set date.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class GetTimeTest {
	String time(int hour) {
		GetTime t = new GetTime();
		t.hour24_n = hour;
		t.strTime();
		return t.hour12 + " " + t.ampm;
	}

	@Test
	public void strTimeGivesTwelveHourClock() {
		assertEquals("12 AM", time(0));
		assertEquals("12 PM", time(12));
		assertEquals("1 PM", time(13));
	}

	@Test
	public void strTimePadsAndWeeksetGivesWeekdayOfSetDate() {
		GetTime t = new GetTime();
		t.year_n = 2026;
		t.month_n = 7;
		t.day_n = 6;
		t.hour24_n = 8;
		t.minute_n = 5;
		t.sec_n = 3;
		t.strTime();
		assertEquals("07 7 06 08 05 03", t.month + " " + t.month1 + " " + t.day + " " + t.hour24 + " " + t.minute + " " + t.sec);
		// The set date falls on a Monday only if month_n 7 means July, so weekset reads months as
		// 1-based.
		t.weekset();
		assertEquals(Calendar.MONDAY, t.weec);
	}
}
