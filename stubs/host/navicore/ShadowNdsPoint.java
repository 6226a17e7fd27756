/*
 * Stand-in for the natives of com.ellaza.mapdal.NdsPoint in the navigation engine
 * (libmapbar_navicore): conversions between the engine's points (1/100000 degree), degrees and NDS
 * coordinates (2^32/360 units a degree).
 */
package navicore;

import android.graphics.Point;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NdsPoint.class, isInAndroidSdk = false)
public class ShadowNdsPoint {

    @Implementation
    protected static void nativeFromPoint(NdsPoint nds, int x, int y) {
        nds.x = Engine.toNds(x);
        nds.y = Engine.toNds(y);
    }

    @Implementation
    protected static void nativeFromDouble(NdsPoint nds, double x, double y) {
        nds.x = Engine.toNds(x * 1e5);
        nds.y = Engine.toNds(y * 1e5);
    }

    @Implementation
    protected static Point nativeToPoint(int x, int y) {
        return new Point((int) Math.round(Engine.fromNds(x)), (int) Math.round(Engine.fromNds(y)));
    }

    @Implementation
    protected static PointD nativeToDouble(int x, int y) {
        return new PointD(Engine.fromNds(x) / 1e5, Engine.fromNds(y) / 1e5);
    }
}
