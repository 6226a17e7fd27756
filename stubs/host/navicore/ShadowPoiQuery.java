/*
 * Stand-in for the natives of com.ellaza.poiquery.PoiQuery in the navigation engine
 * (libmapbar_navicore): keyword and nearby queries over the POIs of stubs/navicore/pois.txt, in the
 * world manager region set (a city or district of stubs/navicore/districts.txt; 1 the whole
 * country), nearest the centre first, a page at a time; its events come on the main thread.
 */
package navicore;

import android.graphics.Point;

import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = PoiQuery.class, isInAndroidSdk = false)
public class ShadowPoiQuery {

    private static PoiQuery.EventHandler callback;
    private static int pageSize, range, maxResults, wmrId;
    private static List<Engine.Poi> results;
    private static Point center;
    private static int page;

    @Resetter
    public static void reset() {
        callback = null;
        pageSize = 10;
        range = 5000;
        maxResults = 100;
        wmrId = 1;
        results = new ArrayList<>();
        center = null;
        page = 0;
    }

    @Implementation
    protected static void nativeInit(int desiredMemorySize, int maxResultNumber, int searchRange, int mode,
            PoiQuery.EventHandler eventHandler, int ps, int maxOrthogonalDistance, int maxQueryDistance,
            String rulesFilePath) {
        reset();
        callback = eventHandler;
        if (ps > 0) {
            pageSize = ps;
        }
        if (searchRange > 0) {
            range = searchRange;
        }
        if (maxResultNumber > 0) {
            maxResults = maxResultNumber;
        }
    }

    @Implementation
    protected static void nativeSetCallback(PoiQuery.EventHandler eventHandler) {
        callback = eventHandler;
    }

    @Implementation
    protected static void nativeSetQueryParams(int type, int value) {
        if (type == PoiQuery.PoiQueryParamsType.pageSize) {
            pageSize = value;
        } else if (type == PoiQuery.PoiQueryParamsType.offlineRange) {
            range = value;
        } else if (type == PoiQuery.PoiQueryParamsType.offlineMaxResultNumber) {
            maxResults = value;
        }
    }

    /** Regions of the data only. */
    @Implementation
    protected static boolean nativeSetWmrId(int id) {
        if (id != 1 && Engine.district(id) == null) {
            return false;
        }
        wmrId = id;
        return true;
    }

    @Implementation
    protected static int nativeGetWmrId() {
        return wmrId;
    }

    @Implementation
    protected static void nativeQueryByKeyword(String keyword, int x, int y, Object extra) {
        query(keyword, new Point(x, y), 0, extra);
    }

    @Implementation
    protected static void nativeQueryNearbyKeyword(String keyword, int x, int y, Object extra) {
        query(keyword, new Point(x, y), range, extra);
    }

    @Implementation
    protected static void nativeQueryNearby(int x, int y, int radius, Object extra) {
        query(null, new Point(x, y), radius, extra);
    }

    private static void query(String keyword, Point at, int within, final Object extra) {
        List<Engine.Poi> found = new ArrayList<>();
        for (Engine.Poi p : Engine.find(keyword, null, at, within)) {
            if (inRegion(p) && found.size() < maxResults) {
                found.add(p);
            }
        }
        results = found;
        center = at;
        page = 0;
        Engine.post(new Runnable() {
            @Override
            public void run() {
                if (results.isEmpty()) {
                    callback.onPoiQuery(PoiQuery.Event.failed, PoiQuery.Error.noResult, extra);
                } else {
                    callback.onPoiQuery(PoiQuery.Event.succ, PoiQuery.Error.none, extra);
                    callback.onPoiQuery(PoiQuery.Event.pageLoaded, PoiQuery.Error.none, extra);
                }
            }
        });
    }

    private static boolean inRegion(Engine.Poi p) {
        for (Engine.District d = Engine.district(p.district); d != null; d = Engine.district(d.parent)) {
            if (d.id == wmrId) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static boolean nativeHasNextPage() {
        return (page + 1) * pageSize < results.size();
    }

    @Implementation
    protected static void nativeLoadNextPage(final Object extra) {
        if (nativeHasNextPage()) {
            page++;
            Engine.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPoiQuery(PoiQuery.Event.pageLoaded, PoiQuery.Error.none, extra);
                }
            });
        }
    }

    @Implementation
    protected static void nativeLoadPreviousePage(final Object extra) {
        if (page > 0) {
            page--;
            Engine.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPoiQuery(PoiQuery.Event.pageLoaded, PoiQuery.Error.none, extra);
                }
            });
        }
    }

    @Implementation
    protected static int nativeGetCurrentPageIndex() {
        return page;
    }

    @Implementation
    protected static int nativeGetCurrentPageFirstResultIndex() {
        return page * pageSize;
    }

    @Implementation
    protected static int nativeGetCurrentPageLastResultIndex() {
        return Math.min(results.size(), (page + 1) * pageSize) - 1;
    }

    @Implementation
    protected static int nativeGetResultNumber() {
        return nativeGetCurrentPageLastResultIndex() - nativeGetCurrentPageFirstResultIndex() + 1;
    }

    @Implementation
    protected static int nativeGetTotalResultNumber() {
        return results.size();
    }

    @Implementation
    protected static void nativeClearResult() {
        results = new ArrayList<>();
        page = 0;
    }

    /** The result by its index among all results. */
    @Implementation
    protected static PoiFavoriteInfo nativeGetResultAsPoiFavoriteInfo(int index) {
        if (index < 0 || index >= results.size()) {
            return null;
        }
        Engine.Poi p = results.get(index);
        return Engine.make(PoiFavoriteInfo.class, p.type, 0, p.x, p.y, 0, p.id, 0, p.name, p.address, p.phone,
                "", "", Engine.distance(center.x, center.y, p.x, p.y), false, 0f, 0f, 0, "", "", "", "");
    }
}
