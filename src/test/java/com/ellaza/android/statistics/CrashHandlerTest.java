/*
 * Checks the uncaught-exception handler that ActivityRecognizerReceiver installs on the WAKE_UP
 * broadcast. A crash in another thread is appended to reconganizer.txt in the receiver's log
 * directory, with the thread name and the broadcast's action, then passed to the default handler
 * that was in place before. The platform handler is saved and restored in finally so later tests
 * keep it.
 */
package com.ellaza.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The crash handler the wake-up broadcast installs: an uncaught exception is written down, then passed on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsLoggedWithTheBroadcastsActionAndPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        // The handler set here collects whatever the receiver's handler passes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            String action = "android.intent.action.mapbar.activity.WAKE_UP";
            app.sendBroadcast(new Intent(action));
            // Sending the broadcast twice checks that a second install neither logs the crash
            // twice nor passes it on twice.
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();

            Thread worker = new Thread(() -> {
                throw new IllegalStateException("wheel came off");
            }, "worker");
            worker.start();
            // Waits up to ten seconds for the thread to end. The uncaught handler runs in the
            // dying thread before it terminates, so the log is written by then.
            worker.join(10000);

            // logDirectory is a private static field, read by reflection to find the log file.
            Field dir = ActivityRecognizerReceiver.class.getDeclaredField("logDirectory");
            dir.setAccessible(true);
            String log = new String(Files.readAllBytes(new File(dir.get(null) + "/reconganizer.txt").toPath()),
                    StandardCharsets.UTF_8);
            // written once: the handler of the second broadcast replaced the first one's
            assertEquals(log, 1, log.split(Pattern.quote("Crash in thread worker (action " + action + "):"), -1).length - 1);
            assertTrue(log, log.contains("java.lang.IllegalStateException: wheel came off"));
            assertEquals(1, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
    }
}
