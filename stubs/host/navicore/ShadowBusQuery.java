/*
 * Stand-in for the natives of com.ellaza.bus.BusQuery in the navigation engine
 * (libmapbar_navicore): bus and subway lines and stations of stubs/navicore/buslines.txt and
 * busstations.txt, found by keyword (the whole name, or part of it when fuzzy), by the stations a
 * line stops at and by the lines stopping at a station; the listener hears of each query on the
 * main thread.
 */
package navicore;

import com.ellaza.bus.BusLine;
import com.ellaza.bus.BusQuery;
import com.ellaza.bus.BusStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = BusQuery.class, isInAndroidSdk = false)
public class ShadowBusQuery {

    private static BusQuery.Listener listener;
    private static List<Object> results = new ArrayList<>();

    @Resetter
    public static void reset() {
        listener = null;
        results = new ArrayList<>();
    }

    private static Map<String, String[]> stations() {
        Map<String, String[]> stations = new LinkedHashMap<>();
        for (String[] r : Engine.read("busstations.txt")) {
            stations.put(r[0], r);
        }
        return stations;
    }

    private static BusLine line(String[] r, Map<String, String[]> stations, boolean withStations) {
        String[] ids = withStations ? r[7].split(",") : new String[0];
        String[] names = new String[ids.length];
        int[] coords = new int[ids.length * 2];
        int length = 0;
        for (int i = 0; i < ids.length; i++) {
            String[] s = stations.get(ids[i]);
            names[i] = s[1];
            coords[2 * i] = Integer.parseInt(s[3]);
            coords[2 * i + 1] = Integer.parseInt(s[4]);
            if (i > 0) {
                length += Engine.distance(coords[2 * i - 2], coords[2 * i - 1], coords[2 * i], coords[2 * i + 1]);
            }
        }
        String[] stops = r[7].split(",");
        String[] span = r[4].split("-");
        return Engine.make(BusLine.class, r[0], r[1], Integer.parseInt(r[2]), r[3], stations.get(stops[0])[1],
                stations.get(stops[stops.length - 1])[1], withStations ? length + "米" : "", "", "", r[5], span[0],
                span[1], r[6], "", "", "", "", ids, names, coords, coords.clone());
    }

    private static BusStation station(String[] s, Map<String, String[]> stations) {
        List<BusLine> lines = new ArrayList<>();
        for (String[] r : Engine.read("buslines.txt")) {
            if (Arrays.asList(r[7].split(",")).contains(s[0])) {
                lines.add(line(r, stations, false));
            }
        }
        return Engine.make(BusStation.class, Integer.parseInt(s[2]), s[0], s[1], lines.toArray(new BusLine[0]),
                Integer.parseInt(s[3]), Integer.parseInt(s[4]));
    }

    private static boolean matches(String name, String keyword, boolean fuzzy) {
        return keyword != null && !keyword.isEmpty() && (fuzzy ? name.contains(keyword) : name.equals(keyword));
    }

    private static void done(List<Object> found, int max) {
        results = new ArrayList<>(found.subList(0, max > 0 ? Math.min(max, found.size()) : found.size()));
        final BusQuery.Listener to = listener;
        final int event = results.isEmpty() ? BusQuery.Event.noResult : BusQuery.Event.completed;
        Engine.post(() -> to.onBusQuery(event));
    }

    @Implementation
    protected static boolean nativeInit(int desiredMemorySize, int maxResultNumber, int searchRange,
            BusQuery.Listener busListener) {
        reset();
        listener = busListener;
        return true;
    }

    @Implementation
    protected static void nativeQueryBusLinesByKeyword(String keyword, int maxResultSize, boolean fuzzyMatch) {
        Map<String, String[]> stations = stations();
        List<Object> found = new ArrayList<>();
        for (String[] r : Engine.read("buslines.txt")) {
            if (matches(r[1], keyword, fuzzyMatch)) {
                found.add(line(r, stations, true));
            }
        }
        done(found, maxResultSize);
    }

    @Implementation
    protected static void nativeQueryBusLinesByStation(String id, int maxResultSize) {
        Map<String, String[]> stations = stations();
        List<Object> found = new ArrayList<>();
        for (String[] r : Engine.read("buslines.txt")) {
            if (Arrays.asList(r[7].split(",")).contains(id)) {
                found.add(line(r, stations, true));
            }
        }
        done(found, maxResultSize);
    }

    @Implementation
    protected static void nativeQueryStationsByKeyword(String keyword, int maxResultSize, boolean fuzzyMatch) {
        Map<String, String[]> stations = stations();
        List<Object> found = new ArrayList<>();
        for (String[] s : stations.values()) {
            if (matches(s[1], keyword, fuzzyMatch)) {
                found.add(station(s, stations));
            }
        }
        done(found, maxResultSize);
    }

    @Implementation
    protected static int nativeGetResultNumber() {
        return results.size();
    }

    @Implementation
    protected static BusLine[] nativeGetResultAsBusLine(int start, int number) {
        List<BusLine> lines = new ArrayList<>();
        for (int i = Math.max(0, start); i < Math.min(results.size(), start + number); i++) {
            if (results.get(i) instanceof BusLine) {
                lines.add((BusLine) results.get(i));
            }
        }
        return lines.toArray(new BusLine[0]);
    }

    @Implementation
    protected static BusStation[] nativeGetResultAsBusStation(int start, int number) {
        List<BusStation> found = new ArrayList<>();
        for (int i = Math.max(0, start); i < Math.min(results.size(), start + number); i++) {
            if (results.get(i) instanceof BusStation) {
                found.add((BusStation) results.get(i));
            }
        }
        return found.toArray(new BusStation[0]);
    }
}
