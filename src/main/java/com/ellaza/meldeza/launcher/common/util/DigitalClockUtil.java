/*
 * Keeps a clock display current by turning the system time into short strings and pushing them to
 * one IOnDigitalClockListener with a code: 1 for hour:minute, 2 for AM/PM, 3 for month/day and 4
 * for weekday. startTask computes everything at once, then registers a receiver so the same
 * refresh runs on every minute tick, clock change or time-zone change; stopTask unregisters it.
 * The listener must be set before startTask, because the refresh methods call it without a null
 * check. Codes 2 to 4 are sent only when their text changes, while the time is sent on every
 * refresh.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.views.interfaces.IOnDigitalClockListener;

import java.util.Calendar;
import java.util.TimeZone;

public class DigitalClockUtil {

    /**
     * These hold the last values sent for codes 2 to 4 and start as "". So the first refresh sends
     * each of them, except AM/PM in 24-hour mode, where the new value is also "" and nothing is
     * sent.
     */
    private String mAmOrPm = "";
    private String mDayAndMonth = "";
    private String mDayOfWeek = "";
    /**
     * Indexed by DAY_OF_WEEK - 1, because Calendar numbers Sunday as 1 and Saturday as 7.
     */
    private String[] mWeeks = {"Sun.", "Mon.", "Tue.", "Wed.", "Thu.", "Fri.", "Sat."};

    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Read by every refresh method. updateTime sets it to the current moment first, so calling a
     * refresh method alone reuses the last stored time.
     */
    private Calendar mCalendar;
    public static DigitalClockUtil instance;
    private IOnDigitalClockListener mIOnDigitalClockListener;

    private DigitalClockUtil() {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
    }

    public static DigitalClockUtil getInstance() {
        if (instance == null) {
            synchronized (DigitalClockUtil.class) {
                if (instance == null) {
                    instance = new DigitalClockUtil();
                }
            }
        }
        return instance;
    }

    public void setmIOnDigitalClockListener(IOnDigitalClockListener l) {
        this.mIOnDigitalClockListener = l;
    }

    /**
     * Sends the current values right away instead of waiting up to a minute for the first
     * ACTION_TIME_TICK.
     */
    public void startTask() {
        updateTime();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        receiver = new TimeChangeReceiver();
        // Registered on the application context, so it stays active until stopTask unregisters it.
        MainApplication.getInstance().registerReceiver(receiver, intentFilter);
    }

    private void updateTime() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        refreshTime();
        refreshAmOrPm();
        refreshDayAndMonth();
        refreshDayOfWeek();
    }

    /**
     * Always reported, unlike the other fields. In 12-hour mode hours above 12 are shifted and
     * hour 0 shows as 12, so 13:07 becomes "01:07".
     */
    public void refreshTime() {
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (!get24HourMode() && hour > 12) {//12小时制
            hour = hour - 12;
        } else if (!get24HourMode() && hour == 0) {
            hour = 12;
        }
        int minute = mCalendar.get(Calendar.MINUTE);
        String timeStr = "";
        // Both parts are padded to two digits, so 9:05 in 24-hour mode gives "09:05".
        if (hour < 10) {
            timeStr += "0" + hour;
        } else {
            timeStr += hour;
        }
        if (minute < 10) {
            timeStr += ":0" + minute;
        } else {
            timeStr += ":" + minute;
        }
        mIOnDigitalClockListener.onClockTime(1, timeStr);
    }

    public void refreshAmOrPm() {
        String amOrPm = "";
        boolean is24Hour = get24HourMode();
        if (is24Hour) {
            amOrPm = "";
        } else {
            int amOrPmInt = mCalendar.get(Calendar.AM_PM);
            if (amOrPmInt == 0) {
                amOrPm = "AM";
            } else {
                amOrPm = "PM";
            }
        }
        if (!mAmOrPm.equals(amOrPm)) {
            mAmOrPm = amOrPm;
            mIOnDigitalClockListener.onClockTime(2, mAmOrPm);
        }
    }

    public void refreshDayAndMonth() {
        // MONTH is zero-based, so 5 March gives "03/05".
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        String dayAndMonth = "";
        if (month < 10) {
            dayAndMonth += "0" + month;
        } else {
            dayAndMonth += month;
        }

        if (day < 10) {
            dayAndMonth += "/0" + day;
        } else {
            dayAndMonth += "/" + day;
        }

        if (!mDayAndMonth.equals(dayAndMonth)) {
            mDayAndMonth = dayAndMonth;
            mIOnDigitalClockListener.onClockTime(3, mDayAndMonth);
        }
    }

    public void refreshDayOfWeek() {
        String dayOfWeek = mWeeks[mCalendar.get(Calendar.DAY_OF_WEEK) - 1];
        if (!mDayOfWeek.equals(dayOfWeek)) {
            mDayOfWeek = dayOfWeek;
            mIOnDigitalClockListener.onClockTime(4, mDayOfWeek);
        }
    }

    public static boolean get24HourMode() {
        // Reads the system setting on each call, so a switch between 12- and 24-hour format shows
        // up at the next refresh.
        return DateFormat.is24HourFormat(MainApplication.getInstance());
    }

    /**
     * The receiver reference is cleared after unregistering, so a second stopTask call without a
     * new startTask does nothing.
     */
    public void stopTask() {
        if (receiver != null) {
            MainApplication.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }


    class TimeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                case Intent.ACTION_TIME_CHANGED:
                    updateTime();
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    // The calendar keeps the zone it was created with, so it has to be reset
                    // before recomputing, or the hours would still follow the old zone.
                    mCalendar.setTimeZone(TimeZone.getDefault());
                    updateTime();
                    break;
                default:
                    break;
            }
        }
    }
}
