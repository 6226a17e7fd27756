/*
 * Static helpers with one shared field, today, which setToday writes and formatDate reads. If
 * setToday has not run, forecast days are named from the first forecast day, or else from the
 * phone's date. Many helpers read a system service or setting and turn a null service or a missing
 * setting into a default such as false, 0 or 255 instead of throwing. dial chooses between the car
 * and the phone for each call. sendCommandBroadCast wraps a method and a value in a nested JSON
 * command before it broadcasts them.
 */
package com.ellaza.meldeza.launcher.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.presenters.manager.sendDataToCarManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具类
 * <p/>
 * Helpers the pages and managers share: screen brightness, network and phone state, units and
 * times, bitmaps, other apps, the broadcasts to the sibling apps and the debug traces.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /** The server's date the weather labels its days from (yyyy-MM-dd); null = the phone's. */
    private static String today;

    // ---------------------------------------------------------------- brightness

    /**
     * Sets this window's brightness: -1 follows the system, 0 is the darkest, else 1..255.
     */
    public static void changeAppBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (brightness == -1) {
            // BRIGHTNESS_OVERRIDE_NONE drops this window's own level, so the system's brightness
            // setting applies again.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // A value of 0 or below is raised to 1, so the darkest level is 1/255 and the screen
            // is never fully off; for example, 128 gives about 0.502.
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        // The changed params reach the window only through setAttributes; editing the returned
        // object alone has no effect.
        activity.getWindow().setAttributes(lp);
    }

    public static boolean isAutoBrightness(Context context) {
        try {
            // When the mode key is absent, the catch below reports manual mode.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static int getSystemBrightness(Context context) {
        // The full level, 255, is returned when the setting is missing.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    // ---------------------------------------------------------------- phone state

    /**
     * The keyguard is shown.
     */
    public static boolean getKeyguardManagerFlag() {
        // Uses the application context, so callers pass none; a null service reads as unlocked.
        KeyguardManager km = (KeyguardManager) MainApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    /**
     * The screen is on.
     */
    public static boolean getPowerManagerFlag() {
        PowerManager pm = (PowerManager) MainApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        // A null service reads as screen off.
        return pm != null && pm.isInteractive();
    }

    public static boolean isTelPhoneState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count, since any state other than idle means a call.
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * A Bluetooth headset or car kit is connected.
     */
    public static boolean isBluetoothConnect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Only the headset profile is checked. An absent or disabled adapter reads as not
            // connected, and so does a SecurityException when the Bluetooth permission is missing.
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile data.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that is not yet connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than Wi-Fi, Ethernet included, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkType(context) != 0;
    }

    public static boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Night runs from 19:00 up to 05:59 on the phone's clock, so hour 6 is day and hour 19 is
        // night.
        return hour >= 19 || hour < 6;
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static void closeSoftBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity has a focused view whose window token the keyboard can be hidden from;
        // any other context does nothing.
        if (imm != null && context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    // ---------------------------------------------------------------- units and times

    /**
     * dp to pixels of this screen.
     */
    public static float dp2px(float dp) {
        // Reads the system resources' density, so no context is needed, and the result is not
        // rounded; at density 2.0, 12 dp gives 24.0.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The battery's percent as a ClipDrawable level (0..10000).
     */
    public static int calculateLevel(Context context, int percent) {
        // The percent is clamped to 0..100 before it is scaled, so 57 gives 5700 and 120 gives
        // 10000.
        return Math.max(0, Math.min(100, percent)) * 100;
    }

    /**
     * Seconds as the guidance says them: "1小时5分钟", "12分钟", at least "1分钟".
     */
    public static String secToTime(int sec) {
        // Adding 59 rounds the seconds up to whole minutes: 61 s gives 2, and 0 s gives 0, which
        // the next step raises to 1.
        int minutes = (sec + 59) / 60;
        if (minutes < 1) {
            minutes = 1;
        }
        // For example, 3900 s is 65 minutes, which gives 1 hour and 5 minutes; 3600 s gives 1小时
        // with no minutes part.
        int hours = minutes / 60;
        minutes %= 60;
        if (hours > 0) {
            return minutes > 0 ? hours + "小时" + minutes + "分钟" : hours + "小时";
        }
        return minutes + "分钟";
    }

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTime(int ms) {
        // Negative times show as 00:00, and minutes are not folded into hours, so 3 725 000 ms
        // shows as 62:05.
        int sec = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    /**
     * How long ago the weather was fetched: "刚刚更新", "N分钟前更新", "N小时前更新" ("" when never).
     */
    public static String getUpdateTime(long updateTime) {
        if (updateTime <= 0) {
            return "";
        }
        // Minutes are truncated, so 59.9 minutes reads as 59 and 125 minutes as 2 hours; an update
        // time ahead of the clock gives zero or fewer minutes and reads as just updated.
        long minutes = (System.currentTimeMillis() - updateTime) / 60000;
        if (minutes < 1) {
            return "刚刚更新";
        }
        if (minutes < 60) {
            return minutes + "分钟前更新";
        }
        return (minutes / 60) + "小时前更新";
    }

    /**
     * The day the weather's days are named from ("yyyy-MM-dd…").
     */
    public static void setToday(String serverDate) {
        // Only the first ten characters, the date part, are kept; null or a shorter string clears
        // the field, so formatDate falls back.
        today = serverDate != null && serverDate.length() >= 10 ? serverDate.substring(0, 10) : null;
    }

    /**
     * The name of a day of the forecast: 昨天, 今天, 明天, or its weekday; firstDay stands for today
     * when the server's date is not known.
     */
    public static String formatDate(String firstDay, String day) {
        // Each call creates its own formatter, since SimpleDateFormat keeps parse state and is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String base = today != null ? today : (firstDay != null && firstDay.length() >= 10 ? firstDay.substring(0, 10) : null);
        try {
            Date d = format.parse(day.substring(0, 10));
            // Without a base, the current date is formatted and parsed again, which drops the time
            // of day so that both dates fall at midnight.
            Date t = base != null ? format.parse(base) : format.parse(format.format(new Date()));
            // Rounding the millisecond gap absorbs a daylight-saving hour, so a 23-hour gap
            // between midnights still counts as 1 day; a day two days after the base gives 2 and
            // falls through to its weekday.
            long days = Math.round((d.getTime() - t.getTime()) / 86400000.0);
            if (days == -1) {
                return "昨天";
            } else if (days == 0) {
                return "今天";
            } else if (days == 1) {
                return "明天";
            }
            // The full weekday name in the Chinese locale.
            return new SimpleDateFormat("EEEE", Locale.CHINA).format(d);
        } catch (ParseException | RuntimeException e) {
            // A null day, a day shorter than ten characters or a day that does not parse is
            // returned unchanged.
            return day;
        }
    }

    public static float getMax(List<Float> list) {
        // An empty list gives negative infinity.
        float max = Float.NEGATIVE_INFINITY;
        for (Float f : list) {
            max = Math.max(max, f);
        }
        return max;
    }

    public static float getMin(List<Float> list) {
        // An empty list gives positive infinity.
        float min = Float.POSITIVE_INFINITY;
        for (Float f : list) {
            min = Math.min(min, f);
        }
        return min;
    }

    public static boolean isJsonArray(String json) {
        try {
            // Only whether the text parses as an array matters; a JSON object or plain text gives
            // false.
            new JSONArray(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- bitmaps

    public static Bitmap bytes2Bitmap(byte[] data) {
        // Null or empty data gives null without calling the decoder, which also returns null for
        // bytes it cannot decode.
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable already holds a bitmap and returns it directly.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a plain color, report -1; the floor of 1 keeps
        // createBitmap from getting a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its previous or empty
        // bounds.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        Bitmap bitmap = drawableToBitmap(drawable);
        // The target size is also floored at 1 pixel and scaled with filtering; the system
        // resources set the new drawable's density.
        return new BitmapDrawable(Resources.getSystem(), Bitmap.createScaledBitmap(bitmap, Math.max(1, w), Math.max(1, h), true));
    }

    // ---------------------------------------------------------------- other apps

    /**
     * Brings the launcher back in front (from the dialer or the music app) on the page it shows.
     */
    public static void onAppToForeground(Context context, int page) {
        LogManager.d(TAG, "onAppToForeground:" + page);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When this app has a task, its first task moves to the front and keeps whatever page it
        // already shows.
        if (am != null && am.getAppTasks() != null && !am.getAppTasks().isEmpty()) {
            am.getAppTasks().get(0).moveToFront();
            return;
        }
        // Without a task, the launch intent starts in a new task; REORDER_TO_FRONT brings an
        // existing instance of the activity forward instead of stacking a new one.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only for the basic package info; NameNotFoundException alone means not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        // A missing file is ignored silently.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type makes the system installer handle the view intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Calls the number through the car when the linked car calls, else from the phone.
     */
    public static void dial(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // The route is decided at each call, so it follows whether the linked car supports calls
        // at that moment.
        if (WLMuManager.getInstance(context).isHuSupportCall()) {
            sendDataToCarManager.getInstance(context).sendToCarTelphone(context, number);
        } else {
            makeCall(context, number);
        }
    }

    public static void makeCall(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // ACTION_CALL places the call without a dialer confirmation and needs the call permission;
        // a missing permission or a missing handler is only logged.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            LogManager.e(TAG, "makeCall:" + e.getMessage());
        }
    }

    /**
     * The system's settings of this app (where its permissions are).
     */
    public static void openSettingsPage(Context context) {
        // The package URI names this app, so settings opens on its own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showToast(Context context, String text) {
        // Must run on a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the sibling apps on the command bus: COMMAND_DATA {moduleName, version 0,
     * command {method, extData {value}}} as MainController sends its commands.
     */
    public static void sendCommandBroadCast(Context context, String action, String moduleName, String method, Object value) {
        // For example, method play with value true builds
        // {"moduleName":m,"version":0,"command":{"method":"play","extData":{"value":true}}}; a
        // null value removes the key and leaves extData as {}.
        JSONObject root = new JSONObject();
        try {
            root.put("moduleName", moduleName);
            root.put("version", 0);
            JSONObject command = new JSONObject();
            command.put("method", method);
            JSONObject extData = new JSONObject();
            extData.put("value", value);
            command.put("extData", extData);
            root.put("command", command);
        } catch (JSONException e) {
            // A value that JSON cannot hold, such as a NaN, lands here, and the root built so far
            // is still sent.
            e.printStackTrace();
        }
        Intent intent = new Intent(action);
        intent.putExtra("com.meldeza.extra.COMMAND_DATA", root.toString());
        // Also delivers to receivers in apps that are stopped or have never been launched.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- debug traces

    public static void writeTxtToFile(String text) {
        // The text is only logged under this class's tag; no file is written here.
        LogManager.d(TAG, text);
    }

    /**
     * Every command sent to the car.
     */
    public static void writeHuData2File(String text) {
        // A tag of its own lets the car traffic be filtered out of the rest of the log.
        LogManager.d("HuData", text);
    }
}
