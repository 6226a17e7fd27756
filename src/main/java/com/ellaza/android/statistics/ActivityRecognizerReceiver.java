/*
 * Handles the repeating wake-up broadcast. Under a partial wake lock it installs a crash handler
 * tagged with the intent's action, appends that action to a text log on external storage, and
 * hands the intent to UdsAbnormalController. The static wake lock is acquired and released within
 * one onReceive call, and each of those two steps first passes the same permission check. writeLog
 * is the shared appender, also used for wake-lock events. startClocks schedules the alarm through
 * AlarmScheduler and starts the server clock through ClockManager.
 */
package com.ellaza.android.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ActivityRecognizerReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance. Null means this class holds no lock,
     * which is the only case in which onReceive creates and acquires one.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private static String logDirectory;

    static {
        // Every log line goes to a file under this directory on external storage.
        logDirectory = Environment.getExternalStorageDirectory().getPath()
                + "/mapbar/obd";
    }

    /**
     * Synchronized on the class so appends from different threads do not interleave. It creates
     * the log directory on demand, and callers supply their own line endings.
     */
    public synchronized static void writeLog(String context) {
        File file = new File(logDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        File logFile = new File(logDirectory + "/reconganizer.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            long currTime = System.currentTimeMillis();
            Date date = new Date(currTime);
            // kk gives hours 1 to 24, so midnight is written as hour 24.
            SimpleDateFormat formater = new SimpleDateFormat(
                    "[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault());
            String fmtMsg = formater.format(date);

            try {
                // Opened in append mode and closed after each entry, so no file handle is kept
                // between calls.
                FileWriter fstrm = new FileWriter(logFile, true);
                fstrm.write(fmtMsg);
                fstrm.write(context);
                fstrm.flush();
                fstrm.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("[ActivityRecognizer]", e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("[ActivityRecognizer]", e.getMessage());
            }
        }
    }

    /**
     * Any exception from scheduling or clock setup is printed and swallowed, so it never reaches
     * the caller.
     */
    public static synchronized void startClocks(Context context) {
        try {
            AlarmScheduler.startActivityClock(context);
            ClockManager.initClock(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized void onReceive(Context context, Intent intent) {
        if (context.checkCallingOrSelfPermission("android.permission.WEAK_UP") == PackageManager.PERMISSION_GRANTED) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "[ActivityRecognizer]");
                if (wakeLock != null) {
                    writeLog("Acquire the WakeLock!\r\n");
                    wakeLock.acquire();
                }
            }
        }

        // Replaced on every broadcast, so a later crash is reported with the action of the most
        // recent intent, or No Action for a null intent.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                intent != null ? intent.getAction() : "No Action"));

        if (intent != null) {
            writeLog("Action: " + intent.getAction() + "\r\n");
        } else {
            writeLog("Intent is null!\r\n");
        }
        // The wake lock is still held here, so the device stays awake while the broadcast is
        // handled.
        UdsAbnormalController.handleBroadcast(context, intent);

        // Released and nulled only after handling, so the next broadcast acquires a fresh lock.
        if (context.checkCallingOrSelfPermission("android.permission.WEAK_UP") == PackageManager.PERMISSION_GRANTED) {
            if (wakeLock != null && wakeLock.isHeld()) {
                writeLog("Release the WakeLock!\r\n");
                wakeLock.release();
                wakeLock = null;
            }
        }
    }
}
