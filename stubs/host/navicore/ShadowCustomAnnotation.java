/*
 * Stand-in for the natives of com.ellaza.map.CustomAnnotation in the navigation engine
 * (libmapbar_navicore): an annotation with the app's own icon, kept as a mark by ShadowMark (the
 * stand-in renderer draws no icon).
 */
package navicore;

import android.graphics.Bitmap;

import com.ellaza.map.CustomAnnotation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CustomAnnotation.class, isInAndroidSdk = false)
public class ShadowCustomAnnotation {

    @Implementation
    protected static long nativeCreate(int iconType, int x, int y, int zLevel, float anchorX, float anchorY, Bitmap icon) {
        return ShadowMark.create(zLevel, x, y, false);
    }
}
