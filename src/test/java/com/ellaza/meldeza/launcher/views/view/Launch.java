package com.ellaza.meldeza.launcher.views.view;



import com.ellaza.mapdal.Engines;
import com.ellaza.meldeza.launcher.MainActivity;

import device.Device;
import server.StandInServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Steps the pages' tests share: the launcher started with its disclaimer agreed, waits for work done off the main thread. */
public final class Launch {
    private Launch() {
    }

    /** Singletons that keep the activity they were first given (a process holds one MainActivity). */
    private static final String[][] SINGLETONS = {
            {"com.ellaza.meldeza.launcher.presenters.manager.XPermissionManager", "xPermissionManager"},
            {"com.ellaza.meldeza.launcher.presenters.manager.PopDialogManager", "instance"},
            {"com.ellaza.meldeza.launcher.presenters.manager.PermissionLimitViewManager", "singleton"},
            {"com.ellaza.meldeza.launcher.presenters.manager.navi.NaviManager", "instance"},
            {"com.ellaza.meldeza.launcher.common.util.ContactManager", "sInstance"}};

    /** The app started on the phone as in a new process, the stand-in server up, the disclaimer agreed and the update put off. */
    public static Device.Phone agreed() throws Exception {
        StandInServer.shared();
        // these are cleared before the phone starts; otherwise the new activity would get managers
        // bound to an earlier test's activity.
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            // the fields are private statics, hence setAccessible and a null target.
            field.setAccessible(true);
            field.set(null, null);
        }
        Device.Phone phone = new Device.Phone().start();
        phone.command("click btn_agree");
        // the app store offers a newer release: its dialog comes first and is put off
        until(phone, () -> shown(phone, "dialog_update_negative"));
        phone.command("click dialog_update_negative");
        return phone;
    }

    /** Whether a view of that id name is on the screen and shown. */
    public static boolean shown(Device.Phone phone, String id) {
        try {
            // view throws IllegalArgumentException for an unknown id, which counts as not shown.
            return phone.view(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Stops the map engine the launcher started: its state is kept in statics that outlive a test. */
    public static void end() {
        Engines.stop();
    }

    public static MainActivity main(Device.Phone phone) {
        return (MainActivity) phone.activity;
    }

    /** The phone's location provider gives a fix at the point (degrees). */
    public static void locate(Device.Phone phone, double lon, double lat) throws Exception {
        phone.location(lon, lat, -1);
        // idles so the fix is handled before returning.
        phone.idle();
    }

    /** Runs the phone's clock on, 50 ms a step, until the condition holds (30 s at most). */
    public static void until(Device.Phone phone, BooleanSupplier condition) throws Exception {
        until(phone, 50, condition);
    }

    /**
     * Runs the phone's clock on, step ms at a time, until the condition holds; the app's threads
     * and the stand-ins get 10 ms a step, for 30 s at most.
     */
    public static void until(Device.Phone phone, int step, BooleanSupplier condition) throws Exception {
        // the limit is wall-clock time, so a condition that never holds still fails after 30 real
        // seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 30 s:\n" + phone.screen());
            }
            // each loop gives 10 ms of real time to other threads, then moves the phone's clock.
            // With step 50, the phone's clock runs 5 times faster than real time.
            Thread.sleep(10);
            phone.advance(step);
        }
    }

    public static String text(Device.Phone phone, String id) {
        return ((android.widget.TextView) phone.view(id)).getText().toString();
    }
}
