/*
 * Snapshots the current date and time once, when an instance is created, into numeric fields.
 * strTime then turns those numbers into strings and a 12-hour clock with an AM/PM marker. weekset
 * recomputes the weekday from the stored year, month and day. The string fields stay null until
 * strTime runs.
 */
package org.cocos2dx.lib;

import java.util.Calendar;

public class GetTime
{

	
	/**
	 * Every numeric field reads this one snapshot, so the values agree with each other but never
	 * update.
	 */
	Calendar calendar = Calendar.getInstance();
	public int year_n = calendar.get(Calendar.YEAR);
	/**
	 * Calendar months start at zero, so adding one gives 1 to 12.
	 */
	public int month_n = calendar.get(Calendar.MONTH)+1;
	public int day_n = calendar.get(Calendar.DAY_OF_MONTH);
	public int day365 = calendar.get(Calendar.DAY_OF_YEAR);
	public int hour24_n = calendar.get(Calendar.HOUR_OF_DAY);
	public int hour12_n;
	public int ampm_n;
	public int minute_n = calendar.get(Calendar.MINUTE);
	public int sec_n = calendar.get(Calendar.SECOND);
	public int weec = calendar.get(Calendar.DAY_OF_WEEK);

	
	public String year;
	public String month;
	public String month1;
	public String day;
	public String hour24;
	public String hour12;
	public String ampm;
	public String minute;
	public String sec;
	public String[] monStrings = {"Jan","Feb","Mar","Apr","May","Jun",
												"Jul","Aug","Sep","Oct","Nov","Dec"};


	public int sun = 0;
	public int mon = 0;
	public int tue =0;
	public int wed = 0;
	public int thu = 0;
	public int fri = 0;
	public int sat = 0;


	
	public void strTime()
	{

		// Example: hour 0 gives 12, hour 13 gives 1, and hour 12 stays 12.
		if(hour24_n==0)
			hour12_n = 12;
		else if (hour24_n==12)
			hour12_n = 12;
		else if(hour24_n>11)
			hour12_n = hour24_n-12;
		else
			hour12_n = hour24_n;
		if(hour24_n>11)
			ampm_n = 1;
		else
			ampm_n = 0;
		
		year = Integer.toString(year_n);
		// Month 3 gives "03" here, while month1 gives "3".
		if(month_n < 10) month = "0" +Integer.toString(month_n);
		else month = Integer.toString(month_n);
		month1 = Integer.toString(month_n);
		if(day_n < 10) day = "0" +Integer.toString(day_n);
		else day = Integer.toString(day_n);
		if(hour24_n < 10) hour24 = "0" +Integer.toString(hour24_n);
		else hour24 = Integer.toString(hour24_n);
	
		if(hour24_n>11) ampm = "PM";
		else ampm = "AM";
		hour12 = Integer.toString(hour12_n);
		if(minute_n < 10) minute = "0" +Integer.toString(minute_n);
		else minute = Integer.toString(minute_n);
		if(sec_n < 10) sec = "0" +Integer.toString(sec_n);
		else sec = Integer.toString(sec_n);

		
	}
	public void weekset()
	{
		// Subtracts one to return to Calendar's zero-based month.
		calendar.set(year_n,month_n-1,day_n);
		
		// Sunday is 1 and Saturday is 7.
		weec = calendar.get(Calendar.DAY_OF_WEEK);
		
	}
	
}
