/*
 * Stand-in for the natives of com.ellaza.map.IconOverlay in the navigation engine
 * (libmapbar_navicore): the icon layers on the map (the car, its compass), each a record of its
 * position (1/100000 degree) and orientation, besides what it keeps as a mark (ShadowMark). Nothing
 * is drawn.
 */
package navicore;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.map.IconOverlay;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = IconOverlay.class, isInAndroidSdk = false)
public class ShadowIconOverlay {

    /** One icon layer of the engine. */
    static final class State {
        Point position;
        float angle;
    }

    static final Map<Long, State> ICONS = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        ICONS.clear();
    }

    /** A mark of the engine (ShadowMark: hidden, z level...) that is also an icon. */
    private static long create() {
        long handle = ShadowMark.create(0, 0, 0, false);
        ICONS.put(handle, new State());
        return handle;
    }

    @Implementation
    protected static long nativeCreate(String iconFile, boolean centered) {
        return create();
    }

    @Implementation
    protected static long nativeCreateWithBitmap(Bitmap image, boolean centered) {
        return create();
    }

    @Implementation
    protected static void nativeSetPosition(long handle, int x, int y) {
        ICONS.get(handle).position = new Point(x, y);
    }

    @Implementation
    protected static Point nativeGetPosition(long handle) {
        Point position = ICONS.get(handle).position;
        return position == null ? null : new Point(position);
    }

    @Implementation
    protected static void nativeSetOrientAngle(long handle, float angle) {
        ICONS.get(handle).angle = angle;
    }

    @Implementation
    protected static float nativeGetOrientAngle(long handle) {
        return ICONS.get(handle).angle;
    }
}
