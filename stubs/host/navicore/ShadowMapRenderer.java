/*
 * Stand-in for the natives of com.ellaza.map.MapRenderer in the navigation engine
 * (libmapbar_navicore): a renderer that draws nothing but keeps its camera (world centre, zoom
 * level, heading, elevation, viewport) as set, converts between screen and world points with it,
 * keeps the annotations and overlays put on the map, and tells its listener of camera changes.
 * The world is drawn flat: at zoom level z one pixel spans 360/(256*2^z) degree.
 */
package navicore;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = MapRenderer.class, isInAndroidSdk = false)
public class ShadowMapRenderer {

    static final float MIN_ZOOM = 0, MAX_ZOOM = 17;
    /** Pixels within which a tap hits an annotation. */
    static final int HIT_RADIUS = 24;

    static final class State {
        MapRenderer.Listener listener;
        Rect viewport = new Rect(0, 0, 0, 0);
        /** The world centre, in 1/100000 degree; it starts at Beijing. */
        double cx = 11640528, cy = 3990498;
        float zoom = 10, heading = 0, elevation = 90, shiftX = 0, shiftY = 0;
        String styleClass = "DEFAULT";
        long animationEnd = 0;
        final List<Long> annotations = new ArrayList<>();
        final List<Long> overlays = new ArrayList<>();
    }

    static final Map<Long, State> RENDERERS = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        RENDERERS.clear();
    }

    private static void changed(State s, int mask) {
        s.listener.onCameraChanged(mask);
        s.listener.onNeedsDisplay();
    }

    /** 1/100000 degree a pixel at the zoom level. */
    private static double unitsPerPixel(float zoom) {
        return 360e5 / (256 * Math.pow(2, zoom));
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static float centreX(State s) {
        return s.viewport.exactCenterX() + s.shiftX * s.viewport.width() / 2f;
    }

    private static float centreY(State s) {
        return s.viewport.exactCenterY() + s.shiftY * s.viewport.height() / 2f;
    }

    private static PointF toScreen(State s, double x, double y) {
        double upp = unitsPerPixel(s.zoom), h = Math.toRadians(s.heading);
        double east = (x - s.cx) / upp, north = (y - s.cy) / upp;
        double u = east * Math.cos(h) - north * Math.sin(h);
        double up = east * Math.sin(h) + north * Math.cos(h);
        return new PointF((float) (centreX(s) + u), (float) (centreY(s) - up));
    }

    private static double[] toWorld(State s, float sx, float sy) {
        double upp = unitsPerPixel(s.zoom), h = Math.toRadians(s.heading);
        double u = sx - centreX(s), up = centreY(s) - sy;
        double east = u * Math.cos(h) + up * Math.sin(h);
        double north = -u * Math.sin(h) + up * Math.cos(h);
        return new double[] { s.cx + east * upp, s.cy + north * upp };
    }

    @Implementation
    protected static long nativeCreate(MapRenderer.Listener listener) {
        State s = new State();
        s.listener = listener;
        long handle = Engine.newHandle();
        RENDERERS.put(handle, s);
        return handle;
    }

    @Implementation
    protected static void nativeRelease(long handle) {
        RENDERERS.remove(handle);
    }

    @Implementation
    protected static void nativeSetViewport(long handle, int left, int top, int right, int bottom,
            boolean keepWorldCenter) {
        State s = RENDERERS.get(handle);
        double[] centre = toWorld(s, centreX(s), centreY(s));
        s.viewport = new Rect(left, top, right, bottom);
        if (keepWorldCenter) {
            s.cx = centre[0];
            s.cy = centre[1];
        }
        s.listener.onNeedsDisplay();
    }

    @Implementation
    protected static Rect nativeGetViewport(long handle) {
        return new Rect(RENDERERS.get(handle).viewport);
    }

    @Implementation
    protected static void nativeSetStyleClass(long handle, String styleClass) {
        RENDERERS.get(handle).styleClass = styleClass;
        RENDERERS.get(handle).listener.onNeedsDisplay();
    }

    @Implementation
    protected static void nativeSetWorldCenter(long handle, int x, int y, boolean nds) {
        State s = RENDERERS.get(handle);
        s.cx = nds ? Engine.fromNds(x) : x;
        s.cy = nds ? Engine.fromNds(y) : y;
        changed(s, 1);
    }

    @Implementation
    protected static Object nativeGetWorldCenter(long handle, boolean nds) {
        State s = RENDERERS.get(handle);
        return nds ? new NdsPoint(Engine.toNds(s.cx), Engine.toNds(s.cy))
                : new Point((int) Math.round(s.cx), (int) Math.round(s.cy));
    }

    @Implementation
    protected static void nativeSetViewShiftXY(long handle, float x, float y) {
        State s = RENDERERS.get(handle);
        s.shiftX = x;
        s.shiftY = y;
        changed(s, 1);
    }

    @Implementation
    protected static void nativeSetZoomLevel(long handle, float zoomLevel) {
        State s = RENDERERS.get(handle);
        s.zoom = clampZoom(zoomLevel);
        changed(s, 0x80 | 2);
    }

    @Implementation
    protected static float nativeGetZoomLevel(long handle) {
        return RENDERERS.get(handle).zoom;
    }

    @Implementation
    protected static Vector2DF nativeGetZoomLevelRange(long handle) {
        return new Vector2DF(MIN_ZOOM, MAX_ZOOM);
    }

    @Implementation
    protected static void nativeSetZoomLevelAtPoint(long handle, float zoomLevel, int x, int y) {
        State s = RENDERERS.get(handle);
        double[] fixed = toWorld(s, x, y);
        s.zoom = clampZoom(zoomLevel);
        double[] moved = toWorld(s, x, y);
        s.cx += fixed[0] - moved[0];
        s.cy += fixed[1] - moved[1];
        changed(s, 0x80 | 2 | 1);
    }

    /** The scale is metres a pixel at the equator. */
    @Implementation
    protected static void nativeSetScale(long handle, float scale) {
        State s = RENDERERS.get(handle);
        s.zoom = clampZoom((float) (Math.log(2 * Math.PI * Engine.EARTH_RADIUS / (256 * scale)) / Math.log(2)));
        changed(s, 0x80 | 2);
    }

    /** 1:N from the metres a pixel spans and the screen's dots an inch. */
    @Implementation
    protected static float nativeGetTraditionalMapScale(long handle) {
        double metresPerPixel = 2 * Math.PI * Engine.EARTH_RADIUS / (256 * Math.pow(2, RENDERERS.get(handle).zoom));
        int dpi = NativeEnv.getDpi() > 0 ? NativeEnv.getDpi() : 160;
        return (float) (metresPerPixel * dpi / 0.0254);
    }

    @Implementation
    protected static void nativeSetHeading(long handle, float heading) {
        State s = RENDERERS.get(handle);
        s.heading = ((heading % 360) + 360) % 360;
        changed(s, 4);
    }

    @Implementation
    protected static float nativeGetHeading(long handle) {
        return RENDERERS.get(handle).heading;
    }

    @Implementation
    protected static void nativeSetElevation(long handle, float elevation) {
        State s = RENDERERS.get(handle);
        s.elevation = Math.max(0, Math.min(90, elevation));
        changed(s, 8);
    }

    @Implementation
    protected static float nativeGetElevation(long handle) {
        return RENDERERS.get(handle).elevation;
    }

    /** Centres the area and takes the highest zoom level at which it fits the viewport. */
    @Implementation
    protected static void nativeFitWorldArea(long handle, int left, int top, int right, int bottom) {
        State s = RENDERERS.get(handle);
        s.cx = (left + right) / 2.0;
        s.cy = (top + bottom) / 2.0;
        double upp = Math.max(Math.abs(right - left) / (double) Math.max(1, s.viewport.width()),
                Math.abs(bottom - top) / (double) Math.max(1, s.viewport.height()));
        s.zoom = upp <= 0 ? MAX_ZOOM : clampZoom((float) Math.floor(Math.log(360e5 / (256 * upp)) / Math.log(2)));
        changed(s, 0x80 | 2 | 1);
    }

    /** The camera takes its new values at once; the animation only lasts as long as asked. */
    @Implementation
    protected static void nativeCommitAnimations(long handle, int duration, int curve) {
        final State s = RENDERERS.get(handle);
        s.animationEnd = SystemClock.uptimeMillis() + duration;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (s.animationEnd != 0) {
                    s.animationEnd = 0;
                    s.listener.onCameraAnimationEnded();
                }
            }
        }, duration);
    }

    @Implementation
    protected static boolean nativeIsInAnimation(long handle) {
        return RENDERERS.get(handle).animationEnd > SystemClock.uptimeMillis();
    }

    @Implementation
    protected static void nativeCancelAnimations(long handle) {
        RENDERERS.get(handle).animationEnd = 0;
    }

    @Implementation
    protected static Object nativeScreen2World(long handle, float x, float y, boolean nds) {
        double[] w = toWorld(RENDERERS.get(handle), x, y);
        return nds ? new NdsPoint(Engine.toNds(w[0]), Engine.toNds(w[1]))
                : new Point((int) Math.round(w[0]), (int) Math.round(w[1]));
    }

    @Implementation
    protected static PointF nativeWorld2Screen(long handle, int x, int y, boolean nds) {
        return toScreen(RENDERERS.get(handle), nds ? Engine.fromNds(x) : x, nds ? Engine.fromNds(y) : y);
    }

    @Implementation
    protected static void nativeAddOverlay(long handle, long overlay) {
        RENDERERS.get(handle).overlays.add(overlay);
        RENDERERS.get(handle).listener.onNeedsDisplay();
    }

    @Implementation
    protected static void nativeRemoveOverlay(long handle, long overlay) {
        RENDERERS.get(handle).overlays.remove(overlay);
        RENDERERS.get(handle).listener.onNeedsDisplay();
    }

    @Implementation
    protected static void nativeRemoveAllOverlays(long handle) {
        RENDERERS.get(handle).overlays.clear();
        RENDERERS.get(handle).listener.onNeedsDisplay();
    }

    @Implementation
    protected static void nativeAddAnnotation(long handle, long annotation) {
        RENDERERS.get(handle).annotations.add(annotation);
        RENDERERS.get(handle).listener.onNeedsDisplay();
    }

    @Implementation
    protected static void nativeRemoveAnnotation(long handle, long annotation) {
        RENDERERS.get(handle).annotations.remove(annotation);
        RENDERERS.get(handle).listener.onNeedsDisplay();
    }

    /** The shown annotations within HIT_RADIUS pixels of the point, highest z level first. */
    @Implementation
    protected static long[] nativeHitTestAnnotations(long handle, int x, int y) {
        State s = RENDERERS.get(handle);
        List<ShadowMark.State> hits = new ArrayList<>();
        List<Long> handles = new ArrayList<>();
        for (long a : s.annotations) {
            ShadowMark.State m = ShadowMark.MARKS.get(a);
            if (m != null && !m.hidden) {
                PointF p = toScreen(s, m.x, m.y);
                if (Math.hypot(p.x - x, p.y - y) <= HIT_RADIUS) {
                    int i = 0;
                    while (i < hits.size() && hits.get(i).zLevel >= m.zLevel) {
                        i++;
                    }
                    hits.add(i, m);
                    handles.add(i, a);
                }
            }
        }
        long[] result = new long[handles.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = handles.get(i);
        }
        return result;
    }
}
