/*
 * Stand-in for the natives of com.ellaza.poiquery.PoiSuggest in the navigation engine
 * (libmapbar_navicore): suggestions for what was typed are the POIs of stubs/navicore/pois.txt in
 * the city whose names begin with it, then those whose names hold it, up to a page; the answer
 * comes on the main thread.
 */
package navicore;

import com.ellaza.poiquery.PoiItem;
import com.ellaza.poiquery.PoiSuggest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = PoiSuggest.class, isInAndroidSdk = false)
public class ShadowPoiSuggest {

    static final class Suggest {
        PoiSuggest.Listener listener;
        String city;
        int pageSize = 10, error = PoiSuggest.Error.none;
        List<Engine.Poi> items = new ArrayList<>();
    }

    static final Map<Long, Suggest> SUGGESTS = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        SUGGESTS.clear();
    }

    @Implementation
    protected static long nativeCreate() {
        long handle = Engine.newHandle();
        SUGGESTS.put(handle, new Suggest());
        return handle;
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        SUGGESTS.remove(handle);
    }

    @Implementation
    protected static void nativeSetCallback(long handle, PoiSuggest.Listener listener) {
        SUGGESTS.get(handle).listener = listener;
    }

    @Implementation
    protected static void nativeSetCity(long handle, String city) {
        SUGGESTS.get(handle).city = city;
    }

    @Implementation
    protected static String nativeGetCity(long handle) {
        return SUGGESTS.get(handle).city;
    }

    @Implementation
    protected static void nativeSetPageSize(long handle, int pageSize) {
        SUGGESTS.get(handle).pageSize = pageSize;
    }

    @Implementation
    protected static int nativeGetPageSize(long handle) {
        return SUGGESTS.get(handle).pageSize;
    }

    @Implementation
    protected static void nativeSearch(long handle, String keyword) {
        final Suggest s = SUGGESTS.get(handle);
        List<Engine.Poi> begin = new ArrayList<>(), hold = new ArrayList<>();
        for (Engine.Poi p : Engine.pois()) {
            if (keyword != null && !keyword.isEmpty() && Engine.inCity(p, Engine.cityNamed(s.city))) {
                if (p.name.startsWith(keyword)) {
                    begin.add(p);
                } else if (p.name.contains(keyword)) {
                    hold.add(p);
                }
            }
        }
        begin.addAll(hold);
        s.items = begin.subList(0, Math.min(s.pageSize, begin.size()));
        s.error = s.items.isEmpty() ? PoiSuggest.Error.noResult : PoiSuggest.Error.none;
        Engine.post(new Runnable() {
            @Override
            public void run() {
                s.listener.onPoiSuggest(s.error);
            }
        });
    }

    @Implementation
    protected static int nativeGetError(long handle) {
        return SUGGESTS.get(handle).error;
    }

    @Implementation
    protected static int nativeGetPoiItemNum(long handle) {
        return SUGGESTS.get(handle).items.size();
    }

    @Implementation
    protected static PoiItem nativeGetPoiItemByIndex(long handle, int index) {
        List<Engine.Poi> items = SUGGESTS.get(handle).items;
        if (index < 0 || index >= items.size()) {
            return null;
        }
        Engine.Poi p = items.get(index);
        return new PoiItem(1, p.name, p.address, p.phone, p.typeName, p.x, p.y, 0);
    }
}
