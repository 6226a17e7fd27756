package com.ellaza.meldeza.launcher.presenters.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.mapdal.Engines;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.models.bean.Poi;
import com.ellaza.meldeza.launcher.presenters.manager.navi.OutCallNaviManager;

import com.meldeza.android.welink.control.ConnectionConfig;
import com.meldeza.android.welink.core.SwapViewDialog;
import com.meldeza.android.welink.muapi.WLMuManager;

import device.Device;
import hu.HeadUnit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;


import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher as a test drives it: a fresh start of the app on the phone (the disclaimer agreed),
 * the head unit linked when a job talks to the car, and what the head unit received.
 */
public final class Launcher {
    private static final String[] APP = {"com.ellaza.meldeza.", "com.meldeza.", "com.ellaza.android."};
    private static List<Class<?>> withStatics;
    private static Launcher current;

    public final Device.Phone phone;
    public HeadUnit hu;
    /** The head unit's messages before the car last spoke. */
    private int since;

    private Launcher(Device.Phone phone) {
        this.phone = phone;
    }

    /** Starts the app as a fresh process would and agrees the disclaimer. */
    public static Launcher start() throws Exception {
        return start(android -> { });
    }

    /** As start(), the phone first set up by before (its settings, what the app finds stored). */
    public static Launcher start(Consumer<Application> before) throws Exception {
        stop();
        freshStatics();
        // the application was created before the statics were put back: it sets its own again
        RuntimeEnvironment.getApplication().onCreate();
        before.accept(RuntimeEnvironment.getApplication());
        current = new Launcher(new Device.Phone().start());
        current.phone.command("click btn_agree");
        return current;
    }

    /** The launcher on the phone is the newest release: the app store offers no update. */
    public static void newestRelease(Application android) {
        shadowOf(android.getPackageManager()).getInternalMutablePackageInfo(android.getPackageName()).versionCode = 2;
    }

    /** Starts the head unit and waits until the running app has linked up with it. */
    public Launcher link() throws Exception {
        hu = new HeadUnit(ConnectionConfig.getInstance(phone.activity).getText1(), 1280, 720, "HU-2.1", "SN-42");
        hu.start();
        waitFor("the link", () -> hu.linked() && hu.lastControl("onDeviceState") != null);
        return this;
    }

    /**
     * The view with that id name, on the phone's screen or, while the car is linked, on the car's
     * display (the app's view is moved there to be recorded).
     */
    public View view(String idName) {
        int id = phone.activity.getResources().getIdentifier(idName, "id", phone.activity.getPackageName());
        View view = SwapViewDialog.swapView == null ? null : SwapViewDialog.swapView.findViewById(id);
        return view != null ? view : phone.view(idName);
    }

    /** The car's screen touched at the middle of the view, which is where the projection shows it. */
    public static void tap(HeadUnit hu, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        hu.sendTouch(MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        hu.sendTouch(MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** The texts shown in the view with that id name and in all views inside it, in order. */
    public String text(String idName) {
        StringBuilder out = new StringBuilder();
        texts(view(idName), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Clicks the visible view showing that text (the first one, searching the screen in order), or
     * the row around it that takes the click.
     */
    public void clickText(String text) throws Exception {
        View view = withText(view("main_container").getRootView(), text);
        assertTrue("nothing shows " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        phone.idle();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public MainActivity main() {
        return (MainActivity) phone.activity;
    }

    public void click(String idName) throws Exception {
        view(idName).performClick();
        phone.idle();
    }

    /** The map's GL surface, which the phone gives it once shown, lets the map page load and start the navigation engine. */
    public void mapSurface() throws Exception {
        phone.advance(100);
    }

    /**
     * Opens the map (its surface starts the engine) with the phone located at from, then the
     * place is handed to the launcher from the home page, as the voice assistant does: the map
     * page plans the route to it.
     */
    public void routeTo(Point from, String name, Point to) throws Exception {
        click("imv_navigation");
        mapSurface();
        gps(from);
        click("imv_home");
        Poi poi = new Poi();
        poi.setName(name);
        poi.setNaviLocation(to.x / 100000.0 + "," + to.y / 100000.0);
        OutCallNaviManager.goNaviByPoi(main(), poi, 1);
        phone.advance(500);
    }

    /** A GPS fix of the phone at the point (1/100000 degree). */
    public void gps(Point at) throws Exception {
        phone.location(at.x / 100000.0, at.y / 100000.0, -1);
        phone.idle();
    }

    /**
     * Lets ms of the app's time go by in steps of half a second, each also long enough in real
     * time for the engine's timer pump (a thread) to run once.
     */
    public void run(long ms) throws Exception {
        for (long gone = 0; gone < ms; gone += 500) {
            phone.advance(500);
            Thread.sleep(30);
        }
        phone.idle();
    }

    /** Runs the app's main looper and waits up to 20 s of real time for the condition. */
    public void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            phone.advance(20);
            Thread.sleep(10);
        }
    }

    /**
     * The extData of the last message with that method the head unit received since the car last
     * spoke to the app (waiting for one).
     */
    public JSONObject fromPhone(String method) throws Exception {
        JSONObject[] found = new JSONObject[1];
        waitFor(method + " at the head unit", () -> {
            List<String> controls = hu.controls();
            for (int i = controls.size() - 1; i >= since && found[0] == null; i--) {
                JSONObject command = command(controls.get(i));
                if (command != null && method.equals(command.optString("method"))) {
                    found[0] = command;
                }
            }
            return found[0] != null;
        });
        return found[0].optJSONObject("extData");
    }

    private static JSONObject command(String message) {
        try {
            return new JSONObject(message).optJSONObject("command");
        } catch (JSONException e) {
            return null;
        }
    }

    /** The head unit's PCM streams of the source it has played to their end. */
    public int streams(int source) {
        int ends = 0;
        for (String event : hu.played()) {
            ends += event.equals(source + " end") ? 1 : 0;
        }
        return ends;
    }

    /** The PCM bytes of the source the head unit has played. */
    public int pcm(int source) {
        int bytes = 0;
        for (String event : hu.played()) {
            if (event.startsWith(source + " data ")) {
                bytes += Integer.parseInt(event.substring(event.lastIndexOf(' ') + 1));
            }
        }
        return bytes;
    }

    /** A control message from the head unit, as the car sends it, handled by the app. */
    public void fromCar(String method, String extData) throws Exception {
        since = hu.controls().size();
        hu.sendJson("{\"moduleName\":\"WeLink\",\"version\":0,\"platform\":\"linux\",\"command\":{\"method\":\""
                + method + "\",\"extData\":" + extData + "}}");
        phone.advance(300);
        Thread.sleep(200);
        phone.advance(300);
    }

    /**
     * Ends what the last start left running, as the end of the app's process would: the WeChat
     * session, the link and its ports, the head unit, and the engine, whose state outlives a test.
     */
    public static void stop() {
        Launcher last = current;
        current = null;
        if (last != null) {
            quietly(() -> PlatformManager.getInstance(last.phone.activity).releaseManger());
            quietly(() -> WLMuManager.getInstance(last.phone.activity).destroy());
            if (last.hu != null) {
                last.hu.stop();
            }
        }
        if (NativeEnv.isInited()) {
            quietly(Engines::stop);
        }
    }

    private static void quietly(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the app's static fields back to what a fresh class load gives them, since Robolectric
     * keeps the classes (and so the singletons and flags) of earlier tests.
     */
    private static void freshStatics() throws Exception {
        ClassLoader sandbox = Launcher.class.getClassLoader();
        if (withStatics == null) {
            withStatics = new ArrayList<>();
            Path root = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString().replace('/', '.');
                    if (name.endsWith(".class") && app(name)) {
                        Class<?> cls = Class.forName(name.substring(0, name.length() - 6), false, sandbox);
                        for (Field field : cls.getDeclaredFields()) {
                            int mod = field.getModifiers();
                            if (Modifier.isStatic(mod) && !field.isSynthetic() && (!Modifier.isFinal(mod) || holder(cls))) {
                                withStatics.add(cls);
                                break;
                            }
                        }
                    }
                }
            }
        }
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        ClassLoader fresh = new ClassLoader(sandbox) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    if (!app(name)) {
                        return super.loadClass(name, resolve);
                    }
                    Class<?> cls = findLoadedClass(name);
                    if (cls != null) {
                        return cls;
                    }
                    try (InputStream in = sandbox.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) {
                            return super.loadClass(name, resolve);
                        }
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        in.transferTo(bytes);
                        return defineClass(name, bytes.toByteArray(), 0, bytes.size());
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        for (Class<?> cls : withStatics) {
            if (unsafe.shouldBeInitialized(cls)) {
                continue;
            }
            if (holder(cls)) {
                // a singleton's holder: its final instance is made anew
                for (Field field : cls.getDeclaredFields()) {
                    Constructor<?> make = field.getType().getDeclaredConstructor();
                    make.setAccessible(true);
                    unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), make.newInstance());
                }
                continue;
            }
            Class<?> copy;
            try {
                copy = Class.forName(cls.getName(), true, fresh);
            } catch (Throwable e) {
                continue;
            }
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()) {
                    continue;
                }
                Field from = copy.getDeclaredField(field.getName());
                field.setAccessible(true);
                from.setAccessible(true);
                Object value = from.get(null);
                if (value instanceof Enum && value.getClass().getClassLoader() == fresh) {
                    value = field.getType().getEnumConstants()[((Enum<?>) value).ordinal()];
                } else if (value != null && value.getClass().getClassLoader() == fresh) {
                    continue;
                }
                field.set(null, value);
            }
        }
    }

    /** A class holding a singleton in a final field, made when the class is first used. */
    private static boolean holder(Class<?> cls) {
        return cls.getSimpleName().equals("InstanceHolder");
    }

    private static boolean app(String name) {
        for (String prefix : APP) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
