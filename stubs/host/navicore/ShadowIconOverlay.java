/*
 * Stand-in for the natives of com.ellaza.map.IconOverlay in the navigation engine
 * (libmapbar_navicore): an icon layer is a mark (ShadowMark) at its position; nothing is drawn.
 */
package navicore;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.map.IconOverlay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = IconOverlay.class, isInAndroidSdk = false)
public class ShadowIconOverlay {

    @Implementation
    protected static long nativeCreate(String iconFile, boolean centered) {
        return ShadowMark.create(0, 0, 0, false);
    }

    @Implementation
    protected static long nativeCreateWithBitmap(Bitmap image, boolean centered) {
        return ShadowMark.create(0, 0, 0, false);
    }

    @Implementation
    protected static void nativeSetPosition(long handle, int x, int y) {
        ShadowMark.State s = ShadowMark.MARKS.get(handle);
        s.x = x;
        s.y = y;
    }

    @Implementation
    protected static Point nativeGetPosition(long handle) {
        ShadowMark.State s = ShadowMark.MARKS.get(handle);
        return new Point(s.x, s.y);
    }
}
