/*
 * Stand-in for the natives of com.ellaza.map.Annotation in the navigation engine
 * (libmapbar_navicore): creating and destroying annotations, kept as marks by ShadowMark.
 */
package navicore;

import com.ellaza.map.Annotation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Annotation.class, isInAndroidSdk = false)
public class ShadowAnnotation {

    @Implementation
    protected static long nativeCreate(int zLevel, int x, int y, int textColor, float anchorX, float anchorY,
            boolean isNdsPoint) {
        return ShadowMark.create(zLevel, x, y, isNdsPoint);
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        ShadowMark.MARKS.remove(handle);
    }

    @Implementation
    protected static void nativeSetZLevel(long handle, int zLevel) {
        ShadowMark.MARKS.get(handle).zLevel = zLevel;
    }

    @Implementation
    protected static int nativeGetZLevel(long handle) {
        return ShadowMark.MARKS.get(handle).zLevel;
    }
}
