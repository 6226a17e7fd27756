/*
 * Stand-in for the Android device: starts the stand-in server and the app the way Android does (the
 * application, then MainActivity through its lifecycle) inside Robolectric, prints the visible views,
 * then carries out commands read from standard input, one a line, printing the screen again after
 * each (README.md lists them). The phone has mounted storage with free space, contacts and a call log,
 * a GPS, a telephony state, installed apps and a GL surface for each GLSurfaceView shown; a permission
 * request is answered as a user allowing it, unless the user was told to refuse it; its microphone
 * hears what is said in the car (say), as the car's does. The start also drives the car's head unit
 * (hu) and the user's WeChat (wechat, through the stand-in server's API), and prints the car's display
 * while the app shows there. It stops at the end of input. Run it with tools/start.sh.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import com.meldeza.android.welink.control.ConnectionConfig;

import hu.HeadUnit;
import server.StandInServer;
import server.WeChatWeb;
import server.WelinkService;

public class Device {

    static final String APPLICATION = "com.ellaza.meldeza.launcher.MainApplication";
    static final String ACTIVITY = "com.ellaza.meldeza.launcher.MainActivity";

    public static void main(String[] args) {
        for (String name : new String[] {APPLICATION, ACTIVITY}) {
            try {
                Class.forName(name, false, Device.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is not built yet: the app cannot start.");
                System.exit(2);
            }
        }
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device's session, run by Robolectric's runner so that the app lives in its Android. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void session() throws Exception {
            // the app's log (logcat) goes to standard error, which the start keeps in target/device.log
            ShadowLog.stream = System.err;
            StandInServer.shared();
            // the phone's speaker plays what the app writes in real time
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
                try {
                    Thread.sleep(data.length * 1000L / (format.getSampleRate() * format.getChannelCount() * 2L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            Phone phone = new Phone();
            phone.start();
            System.out.print(phone.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    phone.command(line);
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                System.out.print(phone.screen());
            }
        }
    }

    /**
     * The phone inside Robolectric's Android: it starts MainActivity, carries out one command at a
     * time and then runs what is due, as Android would: a permission request is answered as a user
     * allowing it (or refusing what `deny` named), a service the app starts or binds is created and
     * handed the intent, an activity the app starts in its own task comes back to MainActivity as a
     * new intent and any other is printed, a GLSurfaceView shown gets its surface. Tests drive the
     * app through it too.
     */
    public static class Phone {
        public Activity activity;
        private ActivityController<? extends Activity> controller;
        private ShadowActivity.PermissionsRequest answered;
        private final Map<String, Service> services = new HashMap<>();
        private final Set<String> denied = new HashSet<>();
        /** The car's head unit, once started; its screen's size. */
        public HeadUnit hu;
        static final int CAR_WIDTH = 1280;
        static final int CAR_HEIGHT = 720;
        /** The WeChat account of the phone's user on the stand-in server, and its contacts' user names by nick name. */
        private WeChatWeb.Account wechat;
        private final Map<String, String> wechatNames = new HashMap<>();
        /** The WeChat user the car's device was bound to last (openid). */
        private String boundUser;
        /** Each GLSurfaceView with a surface: the window it has it in, and its size. */
        private final Map<GLSurfaceView, List<Object>> surfaces = new WeakHashMap<>();
        private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class}, (proxy, method, args) -> null); // the GL draws nothing

        /** The other apps' activities the app started (a call, a browser), oldest first. */
        public final List<Intent> othersStarted = new ArrayList<>();
        /** What the phone's microphone hears next (words said, as the head unit's carry them), and when it was last read. */
        private byte[] heard = new byte[0];
        private volatile long heardAt;
        /** The microphone: 16 kHz, 16-bit, mono, read in real time. */
        private final ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                listen(size);
                synchronized (Phone.this) {
                    int n = Math.min(size, heard.length);
                    System.arraycopy(heard, 0, data, offset, n);
                    Arrays.fill(data, offset + n, offset + size, (byte) 0);
                    heard = Arrays.copyOfRange(heard, n, heard.length);
                }
                return size;
            }

            private void listen(int bytes) {
                heardAt = System.currentTimeMillis();
                try {
                    Thread.sleep(bytes / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };

        /** Whether the phone's microphone is being read (in the last half second). */
        public boolean listening() {
            return System.currentTimeMillis() - heardAt < 500;
        }

        /** Words said: the car's microphone hears them while it records, the phone's while it is read. */
        public void say(String words) {
            if (hu != null) {
                hu.say(words);
            }
            synchronized (this) {
                if (listening()) {
                    heard = ("SPEECH:" + words + "\n").getBytes(StandardCharsets.UTF_8);
                }
            }
        }

        public Phone start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // every sound the app plays lasts a second
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            ShadowAudioRecord.setSource(microphone);
            // its storage: mounted, 8 GB of which 4 GB are free
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats("/", 2 << 20, 1 << 20, 1 << 20);
            ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
                    Robolectric.setupContentProvider(Data.class, CallLog.AUTHORITY));
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
                Intent intent = new Intent().setClassName(app, service.name);
                IBinder binder = service(service.name).onBind(intent);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, service.name), binder);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ACTIVITY);
            controller = Robolectric.buildActivity(cls).setup();
            activity = controller.get();
            idle();
            return this;
        }

        private Service service(String name) throws Exception {
            Service service = services.get(name);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                service = Robolectric.buildService(cls).create().get();
                services.put(name, service);
            }
            return service;
        }

        public void command(String line) throws Exception {
            String[] words = line.split("\\s+");
            String rest = words.length > 2 ? line.substring(line.indexOf(words[2], words[0].length() + words[1].length() + 1)) : "";
            Application app = RuntimeEnvironment.getApplication();
            switch (words[0]) {
                case "click":
                    view(words[1]).performClick();
                    break;
                case "longclick":
                    view(words[1]).performLongClick();
                    break;
                case "press":
                    press(view(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                    break;
                case "item":
                    item(view(words[1]), Integer.parseInt(words[2]));
                    break;
                case "text":
                    ((TextView) view(words[1])).setText(rest);
                    break;
                case "editor":
                    TextView field = (TextView) view(words[1]);
                    int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                    break;
                case "key":
                    int code = words[1].matches("\\d+") ? Integer.parseInt(words[1]) : KeyEvent.keyCodeFromString(words[1]);
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                case "back":
                    activity.onBackPressed();
                    break;
                case "broadcast":
                    Intent intent = new Intent(words[1]);
                    for (int i = 2; i < words.length; i++) {
                        extra(intent, words[i]);
                    }
                    app.sendBroadcast(intent);
                    break;
                case "location":
                    location(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                            words.length > 3 ? Float.parseFloat(words[3]) : -1);
                    break;
                case "putfile":
                    File target = new File(Environment.getExternalStorageDirectory(), words[2]);
                    target.getParentFile().mkdirs();
                    Files.copy(Paths.get(words[1]), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.out.println("copied to " + target);
                    break;
                case "contact":
                    ContentValues contact = new ContentValues();
                    String name = line.substring(words[0].length(), line.lastIndexOf(' ')).trim();
                    contact.put("display_name", name);
                    contact.put("sort_key", name);
                    contact.put("data1", words[words.length - 1]);
                    app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
                    break;
                case "calllog":
                    ContentValues call = new ContentValues();
                    call.put("number", words[1]);
                    call.put("type", Arrays.asList("in", "out", "missed").indexOf(words[2]) + 1);
                    call.put("date", System.currentTimeMillis());
                    call.put("duration", 0);
                    app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
                    break;
                case "callstate":
                    int state = Arrays.asList("idle", "ringing", "offhook").indexOf(words[1]);
                    String number = words.length > 2 ? words[2] : "";
                    shadowOf((TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setCallState(state, number);
                    app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                            .putExtra(TelephonyManager.EXTRA_STATE, words[1].toUpperCase())
                            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
                    break;
                case "install":
                    install(words[1]);
                    break;
                case "deny":
                    denied.add(words[1].contains(".") ? words[1] : "android.permission." + words[1]);
                    break;
                case "wait":
                    // the app's threads and the stand-ins get the time in real time, the main looper step by step
                    for (long left = Long.parseLong(words[1]); left > 0; left -= 50) {
                        Thread.sleep(Math.min(50, left));
                        advance(Math.min(50, left));
                    }
                    break;
                case "hu":
                    if (words[1].equals("start")) {
                        hu = new HeadUnit(words.length > 2 ? words[2] : ConnectionConfig.getInstance(activity).getText1(),
                                CAR_WIDTH, CAR_HEIGHT, "HU-1.0", "SN0001");
                        hu.start();
                        System.out.println("head unit started, " + CAR_WIDTH + "x" + CAR_HEIGHT);
                    } else {
                        System.out.println("head unit: " + hu.command(line.substring(2)));
                    }
                    break;
                case "wechat":
                    wechat(words, rest);
                    break;
                case "say":
                    say(line.substring(4).trim());
                    break;
                case "screen":
                    break;
                default:
                    System.out.println("unknown command: " + words[0]);
            }
            idle();
        }

        /**
         * The phone's user on WeChat, through the stand-in server: an account, its friends and
         * groups, the QR code scanned, messages from friends, the device's QR code scanned and its
         * user's locations, a group member's position on the group-navigation server, the session
         * ended elsewhere, what the app sent.
         */
        private void wechat(String[] words, String rest) throws Exception {
            String text = rest.indexOf(' ') > 0 ? rest.substring(rest.indexOf(' ') + 1) : "";
            // a message from a friend, or from a group as GROUP/MEMBER
            String[] from = words.length > 2 ? words[2].split("/", 2) : new String[0];
            String member = from.length > 1 ? wechatNames.get(from[1]) : null;
            switch (words[1]) {
                case "account":
                    wechat = WeChatWeb.account(words[2]);
                    break;
                case "friend":
                    wechatNames.put(words[2], wechat.addFriend(words[2]));
                    break;
                case "group":
                    String[] members = new String[words.length - 3];
                    for (int i = 3; i < words.length; i++) {
                        members[i - 3] = wechatNames.get(words[i]);
                    }
                    wechatNames.put(words[2], wechat.addGroup(words[2], members));
                    break;
                case "scan":
                    System.out.println(WeChatWeb.scan(wechat) == null ? "no QR code to scan" : "QR code scanned and confirmed");
                    break;
                case "post":
                    wechat.post(wechatNames.get(from[0]), member, text);
                    break;
                case "location":
                    String[] at = text.split("\\s+", 3);
                    wechat.postLocation(wechatNames.get(from[0]), member, at.length > 2 ? at[2] : "位置",
                            Double.parseDouble(at[1]), Double.parseDouble(at[0]));
                    break;
                case "voice":
                    wechat.postVoice(wechatNames.get(from[0]), Files.readAllBytes(Paths.get(text.isEmpty() ? "stubs/xima/tone-440.wav" : text)));
                    break;
                case "bind":
                    String ticket = WelinkService.newestTicket();
                    boundUser = ticket == null ? null : WelinkService.scanDevice(ticket, words.length > 2 ? words[2] : wechat.self.nickName);
                    System.out.println(ticket == null ? "no device QR code to scan" : "device bound to " + boundUser);
                    break;
                case "devlocation":
                    String[] poi = rest.split("\\s+", 3);
                    WelinkService.sendDeviceLocation(boundUser, poi.length > 2 ? poi[2] : "位置",
                            Double.parseDouble(poi[1]), Double.parseDouble(poi[0]));
                    break;
                case "move":
                    System.out.println(WelinkService.moveMember(words[2], words[3], Double.parseDouble(words[5]),
                            Double.parseDouble(words[4])) ? "moved" : "no such member on the group-navigation server");
                    break;
                case "kick":
                    wechat.kick();
                    break;
                case "sent":
                    for (org.json.JSONObject sent : wechat.sent()) {
                        System.out.println("sent: " + sent);
                    }
                    break;
                default:
                    System.out.println("unknown wechat command: " + words[1]);
            }
        }

        /** Lets ms of the main looper's clock go by at once, running what falls due. */
        public void advance(long ms) throws Exception {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            idle();
        }

        /** A broadcast's extra: key=value, or key:int=value (likewise long, float, double, boolean). */
        private static void extra(Intent intent, String word) {
            int eq = word.indexOf('=');
            String[] key = word.substring(0, eq).split(":");
            String value = word.substring(eq + 1);
            switch (key.length > 1 ? key[1] : "") {
                case "int":
                    intent.putExtra(key[0], Integer.parseInt(value));
                    break;
                case "long":
                    intent.putExtra(key[0], Long.parseLong(value));
                    break;
                case "float":
                    intent.putExtra(key[0], Float.parseFloat(value));
                    break;
                case "double":
                    intent.putExtra(key[0], Double.parseDouble(value));
                    break;
                case "boolean":
                    intent.putExtra(key[0], Boolean.parseBoolean(value));
                    break;
                default:
                    intent.putExtra(key[0], value);
            }
        }

        /** The GPS's fix at the point (degrees), with its speed in m/s where given, its time now. */
        public void location(double longitude, double latitude, float speed) throws Exception {
            LocationManager gps = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
            shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(longitude);
            fix.setLatitude(latitude);
            fix.setAccuracy(10);
            if (speed >= 0) {
                fix.setSpeed(speed);
            }
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            fix.setExtras(new Bundle());
            shadowOf(gps).simulateLocation(fix);
        }

        /** A long press at the point (the view's pixels): down, held past the long-press time, up. */
        private void press(View view, float x, float y) throws Exception {
            long down = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            advance(ViewConfiguration.getLongPressTimeout() + 100);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }

        /** Taps row n of a list. */
        private static void item(View list, int n) {
            if (list instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) list;
                rows.performItemClick(rows.getChildAt(n - rows.getFirstVisiblePosition()), n, rows.getItemIdAtPosition(n));
            } else {
                RecyclerView.ViewHolder row = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
                if (row == null) {
                    throw new IllegalArgumentException("no row " + n + " shown in the list");
                }
                row.itemView.performClick();
            }
        }

        /** An app with a launcher activity, as its installing leaves it. */
        private void install(String pkg) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            shadowOf(activity.getPackageManager()).installPackage(info);
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        }

        /** The view with that id name on the screen or the car's display: the shown one where several have it. */
        public View view(String idName) {
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            List<View> found = new ArrayList<>();
            for (View root : id == 0 ? new ArrayList<View>() : windows(false)) {
                find(root, id, found);
            }
            for (View view : found) {
                if (view.isShown()) {
                    return view;
                }
            }
            if (found.isEmpty()) {
                throw new IllegalArgumentException("no view " + idName + " on the screen");
            }
            return found.get(0);
        }

        private static void find(View view, int id, List<View> found) {
            if (view.getId() == id) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    find(((ViewGroup) view).getChildAt(i), id, found);
                }
            }
        }

        /** Runs what is due, answering what the app asked of Android meanwhile. */
        public void idle() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            for (int round = 0; round < 10; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean more = surfaces();
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    int[] results = new int[request.requestedPermissions.length];
                    for (int i = 0; i < results.length; i++) {
                        String permission = request.requestedPermissions[i];
                        if (denied.remove(permission)) {
                            results[i] = PackageManager.PERMISSION_DENIED;
                            shadowOf(app).denyPermissions(permission);
                            System.out.println("permission refused: " + permission);
                        } else {
                            shadowOf(app).grantPermissions(permission);
                            System.out.println("permission granted: " + permission);
                        }
                    }
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    more = true;
                }
                Intent started;
                while ((started = shadowOf(app).getNextStartedService()) != null) {
                    if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                        service(started.getComponent().getClassName()).onStartCommand(started, 0, round);
                        more = true;
                    }
                }
                while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                    if (started.getComponent() != null && ACTIVITY.equals(started.getComponent().getClassName())) {
                        controller.newIntent(started);
                        more = true;
                    } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                        System.out.println("activity started: " + started.toUri(0));
                        othersStarted.add(started);
                    }
                }
                if (!more) {
                    return;
                }
            }
        }

        /**
         * Gives each GLSurfaceView shown, on the phone's window or another (the car's display), its
         * surface as Android does: the renderer is told of the surface created in a window it was not
         * in before, and of each new size. Returns whether it told of any.
         */
        private boolean surfaces() throws Exception {
            Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
            renderer.setAccessible(true);
            List<View> gl = new ArrayList<>();
            for (View root : windows(false)) {
                glViews(root, gl);
            }
            boolean told = false;
            for (View view : gl) {
                GLSurfaceView.Renderer to = (GLSurfaceView.Renderer) renderer.get(view);
                List<Object> now = Arrays.asList(view.getRootView(), view.getWidth(), view.getHeight());
                List<Object> before = surfaces.get(view);
                if (to == null || !view.isShown() || view.getWidth() == 0 || now.equals(before)) {
                    continue;
                }
                if (before == null || before.get(0) != now.get(0)) {
                    System.out.println("GL surface created: " + name(view.getId() == View.NO_ID ? (View) view.getParent() : view)
                            + " " + view.getWidth() + "x" + view.getHeight());
                    to.onSurfaceCreated(GL, null);
                }
                to.onSurfaceChanged(GL, view.getWidth(), view.getHeight());
                surfaces.put((GLSurfaceView) view, now);
                told = true;
            }
            return told;
        }

        /**
         * The root views of the windows shown, the activity's first: on the phone's screen only
         * (its dialogs too), or on every display (the car's too).
         */
        @SuppressWarnings("unchecked")
        public List<View> windows(boolean phoneOnly) {
            List<View> windows = new ArrayList<>();
            windows.add(activity.getWindow().getDecorView());
            try {
                Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                Field views = global.getDeclaredField("mViews");
                views.setAccessible(true);
                for (View root : new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)))) {
                    if (!windows.contains(root) && root.isShown() && (!phoneOnly || root.getDisplay() == null
                            || root.getDisplay().getDisplayId() == android.view.Display.DEFAULT_DISPLAY)) {
                        windows.add(root);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return windows;
        }

        private static void glViews(View view, List<View> gl) {
            if (view instanceof GLSurfaceView) {
                gl.add(view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    glViews(((ViewGroup) view).getChildAt(i), gl);
                }
            }
        }

        /** The view's id name, or its number where it has none. */
        private String name(View view) {
            try {
                return activity.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                return String.valueOf(view.getId());
            }
        }

        /**
         * The visible views: class, id name and text, one a line; then, while the app shows on the
         * car's display, its views there, each with its bounds in the car's screen pixels (where
         * `hu touch` touches it).
         */
        public String screen() {
            StringBuilder out = new StringBuilder("--- screen" + (activity.isFinishing() ? " (activity finishing)" : "") + "\n");
            List<View> phone = windows(true);
            for (View window : phone) {
                print(window, 0, out, null);
            }
            for (View window : windows(false)) {
                if (!phone.contains(window) && window.getWidth() > 0) {
                    out.append("--- car display\n");
                    print(window, 0, out, new float[] {CAR_WIDTH / (float) window.getWidth(), CAR_HEIGHT / (float) window.getHeight()});
                }
            }
            return out.append("---\n").toString();
        }

        private void print(View view, int depth, StringBuilder out, float[] car) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            Class<?> cls = view.getClass().isAnonymousClass() ? view.getClass().getSuperclass() : view.getClass();
            out.append(cls.getSimpleName());
            if (view.getId() != View.NO_ID) {
                out.append(" #").append(name(view));
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (car != null) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                out.append(" [").append(Math.round(at[0] * car[0])).append(',').append(Math.round(at[1] * car[1])).append("][")
                        .append(Math.round((at[0] + view.getWidth()) * car[0])).append(',')
                        .append(Math.round((at[1] + view.getHeight()) * car[1])).append(']');
            }
            out.append('\n');
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), depth + 1, out, car);
                }
            }
        }
    }

    /**
     * The phone's contacts and call log (the providers of ContactsContract and CallLog): their rows
     * in a database of the columns the app reads, queried as asked.
     */
    public static class Data extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, sort_key TEXT, data1 TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "data";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // This reads the whole table named by the URI's authority and ignores the path, such
            // as a row id appended to it. Android's contacts and call-log providers narrow the
            // rows by that path.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        /** A call gets the name its number has in the contacts, a contact its id. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (table(uri).equals("calls")) {
                try (Cursor name = db.query("data", new String[] {"display_name"}, "data1 = ?",
                        new String[] {values.getAsString("number")}, null, null, null)) {
                    values.put("name", name.moveToFirst() ? name.getString(0) : null);
                }
            }
            long id = db.insert(table(uri), null, values);
            if (!table(uri).equals("calls")) {
                db.execSQL("UPDATE data SET contact_id = _id WHERE _id = ?", new Object[] {id});
            }
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public String getType(Uri uri) {
            // This gives null for every URI. Android's contacts and call-log providers return the
            // MIME type of the URI's rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // This deletes nothing and reports 0 rows, so inserted rows stay for the whole
            // session. Android's providers remove the rows the selection matches and return their
            // count.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // This changes nothing and reports 0 rows. Android's providers update the matching
            // rows and return their count.
            return 0;
        }
    }
}
