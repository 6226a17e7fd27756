/*
 * Stand-in for the state inside the native map and navigation engine (libmapbar_navicore), shared
 * by the shadows of this package: the handles it gives out, the world data it reads (the small
 * files in stubs/navicore: POIs, districts, bus lines, regions), the earth geometry, and the way
 * it reports to the Java side on the main thread. Coordinates are the engine's: 1/100000 degree
 * (x longitude, y latitude); NDS coordinates are 2^32/360 units a degree.
 */
package navicore;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class Engine {

    /** Where the data files are: the system property navicore.data, else stubs/navicore. */
    static File dataDir() {
        return new File(System.getProperty("navicore.data", "stubs/navicore"));
    }

    private static final AtomicLong HANDLES = new AtomicLong(0x1000);

    /** A new non-zero handle for a native object. */
    static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    private Engine() {
    }

    // ---- reporting to the Java side

    /** Runs the call on the main thread, after what is already queued there. */
    static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    /** Calls a method of an object, whatever its visibility (the engine's listeners are private). */
    static Object call(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(name + " not in " + target.getClass());
    }

    /** Makes an object through the constructor that takes these arguments, as native code does. */
    static <T> T make(Class<T> type, Object... args) {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (accepts(c.getParameterTypes(), args)) {
                try {
                    c.setAccessible(true);
                    return type.cast(c.newInstance(args));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor for " + Arrays.toString(args) + " in " + type);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t.isPrimitive()) {
                t = MethodType.methodType(t).wrap().returnType();
            }
            if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    // ---- geometry

    static final double EARTH_RADIUS = 6371008.8;

    /** Metres between two points, on the sphere. */
    static int distance(int x1, int y1, int x2, int y2) {
        double la1 = Math.toRadians(y1 / 1e5), la2 = Math.toRadians(y2 / 1e5);
        double dla = la2 - la1, dlo = Math.toRadians((x2 - x1) / 1e5);
        double a = Math.sin(dla / 2) * Math.sin(dla / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
    }

    /** Degrees clockwise from north, from the first point towards the second. */
    static float heading(int x1, int y1, int x2, int y2) {
        double east = (x2 - x1) * Math.cos(Math.toRadians((y1 + y2) / 2e5));
        double deg = Math.toDegrees(Math.atan2(east, y2 - y1));
        return (float) (deg < 0 ? deg + 360 : deg);
    }

    static int toNds(double units) {
        return (int) Math.round(units / 1e5 * 4294967296.0 / 360.0);
    }

    static double fromNds(int nds) {
        return nds * 360.0 / 4294967296.0 * 1e5;
    }

    // ---- data files: tab-separated, one record a line, # starts a comment

    static List<String[]> read(String name) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = Files.newBufferedReader(new File(dataDir(), name).toPath(),
                StandardCharsets.UTF_8)) {
            for (String line; (line = in.readLine()) != null;) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(Arrays.copyOf(line.split("\t", -1), 12));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
        return rows;
    }

    /** A district of districts.txt. */
    static final class District {
        int id, adminCode, level, parent, x, y;
        String name;
    }

    /** A POI of pois.txt. */
    static final class Poi {
        long id;
        int type, x, y, district;
        String name, typeName, address, phone, brand;
    }

    private static List<District> districts;
    private static List<Poi> pois;

    static synchronized List<District> districts() {
        if (districts == null) {
            districts = new ArrayList<>();
            for (String[] r : read("districts.txt")) {
                District d = new District();
                d.id = Integer.parseInt(r[0]);
                d.adminCode = Integer.parseInt(r[1]);
                d.level = Integer.parseInt(r[2]);
                d.parent = Integer.parseInt(r[3]);
                d.name = r[4];
                d.x = Integer.parseInt(r[5]);
                d.y = Integer.parseInt(r[6]);
                districts.add(d);
            }
        }
        return districts;
    }

    static synchronized List<Poi> pois() {
        if (pois == null) {
            pois = new ArrayList<>();
            for (String[] r : read("pois.txt")) {
                Poi p = new Poi();
                p.id = Long.parseLong(r[0]);
                p.name = r[1];
                p.type = Integer.parseInt(r[2]);
                p.typeName = r[3];
                p.x = Integer.parseInt(r[4]);
                p.y = Integer.parseInt(r[5]);
                p.district = Integer.parseInt(r[6]);
                p.address = r[7];
                p.phone = r[8];
                p.brand = r[9] == null ? "" : r[9];
                pois.add(p);
            }
        }
        return pois;
    }

    static District district(int id) {
        for (District d : districts()) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /** The district (level 4) whose centre is nearest to the point. */
    static District nearestDistrict(int x, int y) {
        District best = null;
        for (District d : districts()) {
            if (d.level == 4 && (best == null || distance(x, y, d.x, d.y) < distance(x, y, best.x, best.y))) {
                best = d;
            }
        }
        return best;
    }

    /** The city a district belongs to (the district itself when it is a city). */
    static District cityOf(District d) {
        while (d != null && d.level > 2) {
            d = district(d.parent);
        }
        return d;
    }

    /** The city named (with or without its 市), or null. */
    static District cityNamed(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (District d : districts()) {
            if (d.level == 2 && (d.name.equals(name) || d.name.equals(name + "市"))) {
                return d;
            }
        }
        return null;
    }

    /** Whether the POI lies in the city. */
    static boolean inCity(Poi p, District city) {
        return city == null || cityOf(district(p.district)) == city;
    }

    /**
     * The POIs whose name or type name holds the keyword (any, when empty), in the city (any, when
     * null) and, when a range is given, at most that many metres from the centre. Those named the
     * keyword come first, then nearest first when there is a centre, else in file order.
     */
    static List<Poi> find(String keyword, District city, final Point center, int range) {
        List<Poi> found = new ArrayList<>();
        for (Poi p : pois()) {
            boolean named = keyword == null || keyword.isEmpty() || p.name.contains(keyword)
                    || p.typeName.contains(keyword);
            if (named && inCity(p, city)
                    && (range <= 0 || center == null || distance(center.x, center.y, p.x, p.y) <= range)) {
                found.add(p);
            }
        }
        Comparator<Poi> order = Comparator.comparing(p -> !p.name.equals(keyword));
        if (center != null) {
            order = order.thenComparingInt(p -> distance(center.x, center.y, p.x, p.y));
        }
        found.sort(order);
        return found;
    }
}
