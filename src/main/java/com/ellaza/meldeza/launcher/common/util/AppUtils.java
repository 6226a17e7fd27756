package com.ellaza.meldeza.launcher.common.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.common.constants.Configs;
import com.ellaza.meldeza.launcher.common.constants.GlobalConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用工具类
 * <p/>
 * Helpers of the launcher: other apps, the car app's state, the phone's Bluetooth, the recording
 * files of a WeChat voice reply and the debug log files.
 */
public class AppUtils {

    /**
     * Tag of this class's log lines.
     */
    private static final String TAG = "AppUtils";

    /** Folder of the recorder's PCM files (SenderDialog writes record.pcm and record8.pcm in it). */
    private static final String RECORD_PATH = Environment.getExternalStorageDirectory().toString() + "/Test/";

    /** Bytes in each piece readFormFile hands back. */
    private static final int READ_CHUNK = 2048;

    /**
     * Whose microphone records the voice assistant: the car's (over the link) or the phone's. The
     * ordinal is kept in the preference "recordingtype".
     */
    public enum RecordType {
        carRecording, phoneRecording
    }

    /**
     * Debug trace of one event: written to the log (and its files when GlobalConfig.LOG_OUTPUT).
     */
    public static void writeTxtToFile(String tag, String text) {
        LogManager.d(tag, text);
    }

    public static void writeToFile2(String tag, String text) {
        LogManager.d(tag, text);
    }

    /**
     * The launcher is what the car's screen shows.
     */
    public static boolean isCarLifeForeground() {
        return Configs.isHuForeground;
    }

    /**
     * Whether this app's process is the one in front.
     */
    public static boolean isCurrTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Opens the app of the package with the given uri as its data and the index as extra "index".
     */
    public static void startAppUriAndExtra(Context context, String packageName, String uri, int index) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        if (!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        intent.putExtra("index", index);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * Shows the package in the app store app.
     */
    public static void startAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meldeza.appstore:"));
        intent.putExtra("package_name", packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogManager.e(TAG, "startAppStore:" + e.getMessage());
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * [0] the phone's Bluetooth address, [1] its name ("" for either when there is no adapter).
     */
    public static ArrayList getBlueToothAddress() {
        ArrayList<String> list = new ArrayList<>();
        String address = "";
        String name = "";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                address = adapter.getAddress();
                name = adapter.getName();
            }
        } catch (Exception e) {
            LogManager.e(TAG, "getBlueToothAddress:" + e.getMessage());
        }
        list.add(address == null ? "" : address);
        list.add(name == null ? "" : name);
        return list;
    }

    /**
     * The list as a JSON array, beans (lyric lines) as objects of their fields.
     */
    public static JSONArray getJSONArrayByList(List list) {
        if (list == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(new Gson().toJson(list));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * The wake word that follows "你好，".
     */
    public static String getWakeUpWord() {
        return GlobalConfig.isIsEBO() ? "捷达" : "大众";
    }

    /**
     * The phone's id as the car SDKs take it: the same for every run on one device.
     */
    public static String getUUID() {
        String seed = Build.BRAND + Build.MODEL + Build.DEVICE + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    /**
     * The time a signed request carries (seconds since the epoch).
     */
    public static String getSignTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Writes 16-bit samples (little-endian) to the file, after what it holds when append.
     */
    public static void writeFile(short[] data, String path, boolean append) {
        if (data == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            bytes[i * 2] = (byte) (data[i] & 0xff);
            bytes[i * 2 + 1] = (byte) ((data[i] >> 8) & 0xff);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(bytes);
        } catch (IOException e) {
            LogManager.e(TAG, "writeFile:" + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * Removes the recorder's PCM files.
     */
    public static void deleteFiles() {
        File dir = new File(RECORD_PATH);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".pcm")) {
                file.delete();
            }
        }
    }

    /**
     * 16 kHz 16-bit PCM to 8 kHz: every second sample of the first file into the second.
     */
    public static void simpleDownSample(String pcm16Path, String pcm8Path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(pcm16Path);
            out = new FileOutputStream(pcm8Path);
            byte[] buffer = new byte[4096];
            byte[] half = new byte[2048];
            int length;
            while ((length = readFully(in, buffer)) > 0) {
                int n = 0;
                // The i + 1 guard drops a lone trailing byte. A 6-byte tail keeps bytes 0, 1, 4
                // and 5.
                for (int i = 0; i + 1 < length; i += 4) {
                    half[n++] = buffer[i];
                    half[n++] = buffer[i + 1];
                }
                out.write(half, 0, n);
            }
        } catch (IOException e) {
            LogManager.e(TAG, "simpleDownSample:" + e.getMessage());
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The file in pieces of READ_CHUNK bytes (the last one shorter).
     */
    public static ArrayList<byte[]> readFormFile(String path) {
        ArrayList<byte[]> list = new ArrayList<>();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[READ_CHUNK];
            int length;
            while ((length = readFully(in, buffer)) > 0) {
                byte[] piece = new byte[length];
                System.arraycopy(buffer, 0, piece, 0, length);
                list.add(piece);
            }
        } catch (IOException e) {
            LogManager.e(TAG, "readFormFile:" + e.getMessage());
        } finally {
            close(in);
        }
        return list;
    }

    /**
     * Fills the buffer unless the stream ends first. A short count means end of stream, and 0
     * means nothing was left, which ends the callers' loops. Plain read() may return less, which
     * would shift the chunk and sample boundaries.
     */
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
            total += n;
        }
        return total;
    }

    /**
     * Null-tolerant close; a failure to close is printed and not rethrown.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
