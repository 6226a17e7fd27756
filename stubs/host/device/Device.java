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
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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
        private Activity activity;
        private ShadowActivity.PermissionsRequest answered;

        @Test
        public void session() throws Exception {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ACTIVITY);
            activity = Robolectric.buildActivity(cls).setup().get();
            idle();
            screen();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    command(line);
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                idle();
                screen();
            }
        }

        private void command(String line) {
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
        }

        private View view(String idName) {
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + idName + " on the screen");
            }
            return view;
        }

        /** Runs what is due; a permission request the app makes is answered as a user allowing it. */
        private void idle() {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                System.out.println("permissions granted: " + String.join(", ", request.requestedPermissions));
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        private void screen() {
            System.out.println("--- screen" + (activity.isFinishing() ? " (activity finishing)" : ""));
            print(activity.getWindow().getDecorView(), 0);
            System.out.println("---");
        }

        private void print(View view, int depth) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(activity.getResources().getResourceEntryName(view.getId()));
                } catch (Resources.NotFoundException e) {
                    line.append(" #").append(view.getId());
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), depth + 1);
                }
            }
        }
    }
}
