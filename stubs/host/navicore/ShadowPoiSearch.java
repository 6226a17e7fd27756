/*
 * Stand-in for the natives of com.ellaza.poiquery.PoiSearch in the navigation engine
 * (libmapbar_navicore): a search over the POIs of stubs/navicore/pois.txt by keyword (name or type
 * name), city, and (when nearby is forced) distance from the centre, a page of results at a time
 * (the next, or back to the one before);
 * its events come on the main thread.
 */
package navicore;

import android.graphics.Point;

import com.ellaza.poiquery.BaseItem;
import com.ellaza.poiquery.PoiItem;
import com.ellaza.poiquery.PoiSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = PoiSearch.class, isInAndroidSdk = false)
public class ShadowPoiSearch {

    static final class Search {
        PoiSearch.Listener listener;
        Point center;
        int range = 5000, pageSize = 10, error = PoiSearch.Error.none, page;
        boolean nearBy;
        String keyword, city;
        List<Engine.Poi> results = new ArrayList<>();
    }

    static final Map<Long, Search> SEARCHES = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        SEARCHES.clear();
    }

    @Implementation
    protected static long nativeCreate() {
        long handle = Engine.newHandle();
        SEARCHES.put(handle, new Search());
        return handle;
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        SEARCHES.remove(handle);
    }

    @Implementation
    protected static void nativeSetCallback(long handle, PoiSearch.Listener listener) {
        SEARCHES.get(handle).listener = listener;
    }

    @Implementation
    protected static void nativeSetCenter(long handle, int x, int y) {
        SEARCHES.get(handle).center = new Point(x, y);
    }

    @Implementation
    protected static Object nativeGetCenter(long handle) {
        Point c = SEARCHES.get(handle).center;
        return c == null ? null : new Point(c);
    }

    @Implementation
    protected static void nativeSetRange(long handle, int range) {
        SEARCHES.get(handle).range = range;
    }

    @Implementation
    protected static int nativeGetRange(long handle) {
        return SEARCHES.get(handle).range;
    }

    @Implementation
    protected static void nativeSetKeyword(long handle, String keyword) {
        SEARCHES.get(handle).keyword = keyword;
    }

    @Implementation
    protected static String nativeGetKeyword(long handle) {
        return SEARCHES.get(handle).keyword;
    }

    /** Only a city of the data is taken. */
    @Implementation
    protected static boolean nativeSetCity(long handle, String city) {
        if (Engine.cityNamed(city) == null) {
            return false;
        }
        SEARCHES.get(handle).city = city;
        return true;
    }

    @Implementation
    protected static String nativeGetCity(long handle) {
        return SEARCHES.get(handle).city;
    }

    @Implementation
    protected static void nativeForceNearBy(long handle, boolean force) {
        SEARCHES.get(handle).nearBy = force;
    }

    @Implementation
    protected static boolean nativeIsNearBy(long handle) {
        return SEARCHES.get(handle).nearBy;
    }

    @Implementation
    protected static void nativeSetPageSize(long handle, int pageSize) {
        SEARCHES.get(handle).pageSize = pageSize;
    }

    @Implementation
    protected static int nativeGetPageSize(long handle) {
        return SEARCHES.get(handle).pageSize;
    }

    @Implementation
    protected static void nativeSearch(long handle) {
        search(handle, SEARCHES.get(handle).keyword);
    }

    @Implementation
    protected static int nativeSearchWithKeyword(long handle, String keyword) {
        return search(handle, keyword);
    }

    private static int search(long handle, String keyword) {
        final Search s = SEARCHES.get(handle);
        s.keyword = keyword;
        s.page = 0;
        s.results = Engine.find(keyword, Engine.cityNamed(s.city), s.center, s.nearBy ? s.range : 0);
        s.error = keyword == null || keyword.isEmpty() ? PoiSearch.Error.invalidKeyword
                : s.results.isEmpty() ? PoiSearch.Error.noResult : PoiSearch.Error.none;
        Engine.post(new Runnable() {
            @Override
            public void run() {
                if (s.error != PoiSearch.Error.none) {
                    s.listener.onPoiSearch(PoiSearch.Event.queryFailed);
                } else {
                    s.listener.onPoiSearch(PoiSearch.Event.queryFinished);
                    s.listener.onPoiSearch(PoiSearch.Event.pageLoaded);
                }
            }
        });
        return s.error;
    }

    @Implementation
    protected static int nativeGetError(long handle) {
        return SEARCHES.get(handle).error;
    }

    @Implementation
    protected static boolean nativeHasNextPage(long handle) {
        Search s = SEARCHES.get(handle);
        return (s.page + 1) * s.pageSize < s.results.size();
    }

    @Implementation
    protected static void nativeLoadNextPage(long handle) {
        final Search s = SEARCHES.get(handle);
        if (nativeHasNextPage(handle)) {
            s.page++;
            Engine.post(new Runnable() {
                @Override
                public void run() {
                    s.listener.onPoiSearch(PoiSearch.Event.pageLoaded);
                }
            });
        }
    }

    /** Back to the page before (false on the first). */
    @Implementation
    protected static boolean nativeBack(long handle) {
        final Search s = SEARCHES.get(handle);
        if (s.page == 0) {
            return false;
        }
        s.page--;
        Engine.post(new Runnable() {
            @Override
            public void run() {
                s.listener.onPoiSearch(PoiSearch.Event.pageLoaded);
            }
        });
        return true;
    }

    @Implementation
    protected static int nativeGetTotalPoiNum(long handle) {
        return SEARCHES.get(handle).results.size();
    }

    /** Only POIs (type 1) are found: the items of the current page. */
    @Implementation
    protected static int nativeGetItemNum(long handle, int type) {
        Search s = SEARCHES.get(handle);
        return type == 1 ? Math.max(0, Math.min(s.pageSize, s.results.size() - s.page * s.pageSize)) : 0;
    }

    @Implementation
    protected static BaseItem nativeGetItemByIndex(long handle, int type, int index) {
        Search s = SEARCHES.get(handle);
        if (type != 1 || index < 0 || index >= nativeGetItemNum(handle, type)) {
            return null;
        }
        Engine.Poi p = s.results.get(s.page * s.pageSize + index);
        int distance = s.center == null ? 0 : Engine.distance(s.center.x, s.center.y, p.x, p.y);
        return new PoiItem(1, p.name, p.address, p.phone, p.typeName, p.x, p.y, distance);
    }
}
