/*
 * Static helpers for a device identifier, file output and recording paths. getString picks an IMEI
 * or ANDROID_ID and falls back to an id kept in LauncherSettings; write2File with bytes creates or
 * truncates a file and writes at its end; the PCM save methods hand work to tasks on new threads.
 */
package com.meldeza.welink.music.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);
    static FileOutputStream mFileOutputStream = null;

    public static void write2File(String fileName) {
    }

    @SuppressLint("SimpleDateFormat")
    public static void write2File(String content, String fileName) {
    }

    public static String getDeviceID(Context context) {
        String id = getString(context);
        // The result is a query-string fragment, for example &deviceId= followed by the id.
        id = "&deviceId=" + id;
        return id;
    }

    public static String getString(Context context) {
        String s = "";
        if (context != null) {
            try {
                // Below Android Q the IMEI is read, otherwise ANDROID_ID; any exception, such as a
                // missing permission, leaves the string empty.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    s = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
                } else {
                    s = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                }
            } catch (Exception e) {
                s = "";
            }
        }
        if(TextUtils.isEmpty(s)){
            String xmid = LauncherSettings.getInstance(context).getString("xmid", "");
            // The fallback is the current time in milliseconds, stored under xmid so later calls
            // return the same id instead of a new one.
            if(TextUtils.isEmpty(xmid)){
                xmid = String.valueOf(System.currentTimeMillis());
                LauncherSettings.getInstance(context).putString("xmid",xmid);
            }
            s= xmid;
        }
        return s;
    }


    public static boolean write2File(byte[] content, String fileName, boolean append) {
            File file = new File(fileName);
            RandomAccessFile randomAccessFile = null;
            boolean ret = false;
            try {
                if (file.exists()) {
                    // Without append the file is deleted and recreated empty, so the seek to its
                    // length below writes at offset 0; with append the bytes go after the existing
                    // content.
                    if (!append) {
                        file.delete();
                        file.createNewFile();
                    }
                } else {
                    file.createNewFile();
                }
                if (file.canWrite()) {
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    randomAccessFile.seek(randomAccessFile.length());
                    randomAccessFile.write(content);
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // True only when the write finished; false when the file isn't writable or any step
            // threw.
            return ret;
    }

    public static void startSavePcm() {
        new Thread(new PcmStartTask()).start();
    }
    public static void completeRecordPcm() {
        new Thread(new RecordCompleteTask()).start();
    }
    /**
     * Each call starts its own thread, so tasks from successive calls have no ordering among
     * themselves.
     */
    public static void savePcm(final byte[] data) {
        new Thread(new PcmSaveTask(data)).start();
    }

    public static String getAudioTempFilePath(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The name has one-second resolution, so two calls within the same second give the same
        // path; an empty string is returned when external storage isn't mounted.
        String text = sdf.format(date);

        String path = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sampleDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TestMusic");
            if (!sampleDir.exists()) {
                sampleDir.mkdir();
            }
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/TestMusic/"+text+".raw";
        }
        return path;

    }
}
