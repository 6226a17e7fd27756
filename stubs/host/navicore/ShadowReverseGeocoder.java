/*
 * Stand-in for the natives of com.ellaza.poiquery.ReverseGeocoder in the navigation engine
 * (libmapbar_navicore): a point is described by the nearest POI of
 * stubs/navicore/pois.txt and the district, city and province of stubs/navicore/districts.txt it
 * lies in; a point farther than MAX_DISTANCE from every POI has no data. The answer comes on the
 * main thread.
 */
package navicore;

import android.graphics.Point;

import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = ReverseGeocoder.class, isInAndroidSdk = false)
public class ShadowReverseGeocoder {

    /** Metres. */
    static final int MAX_DISTANCE = 50000;

    static final Map<Long, Object> LISTENERS = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        LISTENERS.clear();
    }

    @Implementation
    protected static long nativeAlloc(
            @ClassName("com.ellaza.poiquery.ReverseGeocoder$InternalEventHandler") Object listener) {
        long handle = Engine.newHandle();
        LISTENERS.put(handle, listener);
        return handle;
    }

    @Implementation
    protected static void nativeDestory(long handle) {
        LISTENERS.remove(handle);
    }

    @Implementation
    protected static boolean nativeStart(long handle, int x, int y) {
        final Object listener = LISTENERS.get(handle);
        if (listener == null) {
            return false;
        }
        final ReverseGeocoderDetail detail = describe(x, y);
        Engine.post(new Runnable() {
            @Override
            public void run() {
                if (detail == null) {
                    Engine.call(listener, "onReverseGeoRequest", ReverseGeocoder.Error.noData,
                            ReverseGeocoder.Event.failed, null);
                } else {
                    Engine.call(listener, "onReverseGeoRequest", ReverseGeocoder.Error.none,
                            ReverseGeocoder.Event.succeeded, detail);
                }
            }
        });
        return true;
    }

    private static ReverseGeocoderDetail describe(int x, int y) {
        List<Engine.Poi> near = Engine.find(null, null, new Point(x, y), MAX_DISTANCE);
        if (near.isEmpty()) {
            return null;
        }
        Engine.Poi poi = near.get(0);
        Engine.District area = Engine.nearestDistrict(x, y);
        Engine.District city = Engine.cityOf(area);
        Engine.District poiArea = Engine.district(poi.district);
        String direction = direction(Engine.heading(poi.x, poi.y, x, y));
        return Engine.make(ReverseGeocoderDetail.class, x, y, Engine.distance(x, y, poi.x, poi.y), 0, poi.x,
                poi.y, poi.type, city.name, city.name, area.name, poi.typeName, direction, poiArea.name,
                Engine.cityOf(poiArea).name, poi.name, poi.address, "", "", "");
    }

    /** Which way the point lies from the POI. */
    private static String direction(float heading) {
        String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
        return names[Math.round(heading / 45) % 8];
    }
}
