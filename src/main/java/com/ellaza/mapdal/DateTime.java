package com.ellaza.mapdal;

import android.text.format.Time;

/**
 * 类"DateTime"进行的时间处理
 */
public final class DateTime {

	/** A two-digit number indicating the hour. The valid range is 0-23. */
	public short hours;

	/** A two-digit number indicating the minute. The valid range is 0-59. */
	public short minutes;

	/** A two-digit number indicating the second. The valid range is 0-59. */
	public short seconds;

	/** A four-digit number indicating the year. The valid range starts at 1970. */
	public short year;

	/** A two-digit number indicating the month. The valid range is 1-12. */
	public short month;

	/** A two-digit number indicating the day of the month. The valid range is 1-31. */
	public short day;

	private static final short UNIX_BASIC_YEAR = 1970;

	/**
	 * Index 0 is padding so month 1-12 indexes directly; February holds 28 and isValid adds the
	 * leap day.
	 */
	private static final short[] DAYS_OF_MONTH = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Month is 1-12 here, as stored in this class.
	 */
	private static native long nativeToTimestamp(short hours, short minutes,
			short seconds, short year, short month, short day);

	public DateTime(short hours, short minutes, short seconds, short year,
			short month, short day) {
		this.set(hours, minutes, seconds, year, month, day);
	}

	/** Construct a DateTime object holding the current GMT time. */
	public DateTime() {
		Time now = new Time("GMT");
		now.setToNow();

		this.hours = (short) now.hour;
		this.minutes = (short) now.minute;
		this.seconds = (short) now.second;
		this.year = (short) now.year;
		// Time.month is 0-based while this class stores 1-12, so January becomes 1.
		this.month = (short) (now.month + 1); // month in the range of 0-11
		this.day = (short) now.monthDay;
	}

	/**
	 * Set the DateTime object using the given parameters.
	 * 
	 * @param hours
	 *            Set the value to DateTime.hours.
	 * @param minutes
	 *            Set the value to DateTime.minutes.
	 * @param seconds
	 *            Set the value to DateTime.seconds.
	 * @param year
	 *            Set the value to DateTime.year.
	 * @param month
	 *            Set the value to DateTime.month.
	 * @param day
	 *            Set the value to DateTime.day.
	 */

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
	 * Construct a Unix time_t.
     * @return
     *          Return the Unix time_t. The unit of the time_t is second.
     */

	public long toTimestamp() {
		return toTimestamp(false);
	}

	/**
	 * Construct a Unix time_t.
	 * @param inMillis
	 *            Change unit from second to millisecond.
	 * @return 
	 *          Return the Unix time_t. The unit of the time_t can be second or
	 *          millisecond.
	 */

	public long toTimestamp(boolean inMillis) {
		long timestamp = nativeToTimestamp(hours, minutes, seconds, year, month, day);
		// Multiplying by 1000 converts seconds to milliseconds: 60 becomes 60000.
		return inMillis ? timestamp * 1000 : timestamp;
	}

	private boolean isLeapYear() {
		// Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is.
		return year % 400 == 0 || (year % 4 == 0 && year % 100 != 0);
	}

	/**
	 * Judge whether or not the time is valid when expressed by the DateTime
	 * object.
	 * 
	 * @return
	 *        If the time is valid, true is returned;otherwise, the functions returns false.
	 */

	public boolean isValid() {
		// Checked first so the DAYS_OF_MONTH index below stays in range.
		if (month < 1 || month > 12)
			return false;

		int days = DAYS_OF_MONTH[month];

		if (month == 2 && isLeapYear())
			++days;

		// Years before 1970 are rejected; Feb 29 is valid only in leap years, e.g. 2024/02/29
		// passes but 2023/02/29 fails.
		if (year >= UNIX_BASIC_YEAR && month >= 1 && month <= 12 && day >= 1
				&& day <= days && hours >= 0 && hours <= 23 && minutes >= 0
				&& minutes <= 59 && seconds >= 0 && seconds <= 59)
			return true;
		else
			return false;
	}

	private String stuffZero(short value) {
		// Pads single digits to two places: 7 becomes "07". Negative values are not padded.
		return (value >= 10 ? "" : "0") + value;
	}

	/**
	 * Construct a string formatted "year/MM/dd HH:mm:ss" using DateTime.
     * @return
     *        Return a formatted string that contains time information.
     */

	@Override
	public String toString() {
		return year + "/" + stuffZero(month) + "/" + stuffZero(day) + " "
				+ stuffZero(hours) + ":" + stuffZero(minutes) + ":"
				+ stuffZero(seconds);
	}

}
