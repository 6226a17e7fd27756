/*
 * Holds a date and time of day in public short fields, filled from explicit values or from the
 * current GMT clock, checks the fields for plausible ranges and converts them to a seconds or
 * milliseconds timestamp through a native routine.
 */
package com.ellaza.license;

import android.text.format.Time;

public final class DateTime {

    private static final short UNIX_BASIC_YEAR = 1970;
    // 0.1.2.3.4.5.6.7.8.9.10.11.12月
    private static final short[] MONTH_DAYS = {
            0, 31, 28, 31, 30, 31, 30,
            31, 31, 30, 31, 30, 31
    };

	public short year;
	public short month;
	public short day;
	public short hours;
	public short minutes;
	public short seconds;

	public DateTime(short hours, short minutes, short seconds, short year,
			short month, short day) {
		set(hours, minutes, seconds, year, month, day);
	}

	public DateTime() {
		Time t = new Time("GMT");
		t.setToNow();
		hours = (short) t.hour;
		minutes = (short) t.minute;
		seconds = (short) t.second;
		year = (short) t.year;
		// Time.month counts from zero, so adding 1 stores months as 1 to 12, as isValid expects.
		month = (short) (t.month + 1);
		day = (short) t.monthDay;
	}

	public void set(short hours, short minutes, short seconds, short year,
			short month, short day) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Convert the date/time to seconds since January 1, 1970 (gmt timestamp) 把当前日期时间转换成GMT
	 * 时间戳
	 */
	public long toTimestamp() {
		return toTimestamp(false);
	}

	/**
	 * 把当前日期时间转换成从1970.1.1 起算的时间戳
	 */
	public long toTimestamp(boolean timeStampInMilliSecond) {
		long timeStamp = nativeToTimestamp(hours, minutes, seconds, year, month, day);
		if (timeStampInMilliSecond) {
			// Scaling happens after the native call, so 86400 seconds becomes 86400000.
			timeStamp *= 1000;
		}
		return timeStamp;
	}

	public boolean isValid() {
		// Month is range-checked before indexing MONTH_DAYS, and && short-circuits, so a bad month
		// returns false instead of throwing.
		return year >= UNIX_BASIC_YEAR
				&& (month >= 1 && month <= 12)
				&& (day >= 1 && day <= MONTH_DAYS[month])
				&& (hours >= 0 && hours <= 23)
				&& (minutes >= 0 && minutes <= 59)
				&& (seconds >= 0 && seconds <= 59);
	}

	@Override
	public String toString() {
		// Fields print unpadded, so minute 4 appears as "4".
		return year + "/" + month + "/" + day + " " + hours + ":" + minutes
				+ ":" + seconds;
	}

	/** 把给定的日期时间用C的方式计算成GMT的时间戳, 从1970.1.1起算 */
	private static native long nativeToTimestamp(short h, short m, short s,
			short year, short month, short day);
}
