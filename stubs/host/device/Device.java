/*
 * Stand-in for the Android device: starts the app the way Android does (the application, then
 * MainActivity through its lifecycle) inside Robolectric, prints the visible views, then carries out
 * commands read from standard input, one a line, printing the screen again after each:
 *   click ID | text ID WORDS | key CODE | back | broadcast ACTION [key=value ...] | wait MS | screen
 * A permission request is answered as a user allowing it. It stops at the end of input. Run it with tools/start.sh (see README.md).
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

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
import org.robolectric.shadows.ShadowMediaPlayer;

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
     * allowing it, a service the app starts or binds is created and handed the intent, an activity
     * the app starts in its own task comes back to MainActivity as a new intent. Tests drive the app
     * through it too.
     */
    public static class Phone {
        public Activity activity;
        private ActivityController<? extends Activity> controller;
        private ShadowActivity.PermissionsRequest answered;
        private final Map<String, Service> services = new HashMap<>();

        public Phone start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // every sound the app plays lasts a second
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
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
            switch (words[0]) {
                case "click":
                    view(words[1]).performClick();
                    break;
                case "text":
                    ((TextView) view(words[1])).setText(rest);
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
                        int eq = words[i].indexOf('=');
                        intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
                    }
                    RuntimeEnvironment.getApplication().sendBroadcast(intent);
                    break;
                case "wait":
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                    break;
                case "screen":
                    break;
                default:
                    System.out.println("unknown command: " + words[0]);
            }
            idle();
        }

        /** The view with that id name on the screen. */
        public View view(String idName) {
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + idName + " on the screen");
            }
            return view;
        }

        /** Runs what is due, answering what the app asked of Android meanwhile. */
        public void idle() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            for (int round = 0; round < 10; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean more = false;
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    System.out.println("permissions granted: " + String.join(", ", request.requestedPermissions));
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[request.requestedPermissions.length]);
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
                    }
                }
                if (!more) {
                    return;
                }
            }
        }

        /** The visible views: class, id name and text, one a line. */
        public String screen() {
            StringBuilder out = new StringBuilder("--- screen" + (activity.isFinishing() ? " (activity finishing)" : "") + "\n");
            print(activity.getWindow().getDecorView(), 0, out);
            return out.append("---\n").toString();
        }

        private void print(View view, int depth, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    out.append(" #").append(activity.getResources().getResourceEntryName(view.getId()));
                } catch (Resources.NotFoundException e) {
                    out.append(" #").append(view.getId());
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.append('\n');
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), depth + 1, out);
                }
            }
        }
    }
}
