/*
 * Stand-in for the natives of com.ellaza.navi.RouteBase in the navigation engine
 * (libmapbar_navicore): a route is the straight line from each destination of its plan to the
 * next, its length the sum of those lines and its time the length at a fixed speed. Its
 * description has one step for the start and one for each destination after it.
 */
package navicore;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;
import com.ellaza.navi.RoutePlan;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = RouteBase.class, isInAndroidSdk = false)
public class ShadowRouteBase {

    /** The fixed speed of the route's time, in metres a second (36 km/h). */
    static final int SPEED = 10;

    static final class Route {
        /** The plan it was made from (a copy the route owns). */
        long plan;
        Point[] points;
        String[] names;
        /** Metres from the start to each point. */
        int[] at;
        int refs;

        int length() {
            return at[at.length - 1];
        }

        /** Where the car is after the distance, and which leg it is on. */
        Point pointAt(int distance) {
            int leg = legAt(distance);
            if (leg >= points.length - 1) {
                return new Point(points[points.length - 1]);
            }
            int legLength = at[leg + 1] - at[leg];
            double f = legLength == 0 ? 1 : (distance - at[leg]) / (double) legLength;
            return new Point((int) Math.round(points[leg].x + f * (points[leg + 1].x - points[leg].x)),
                    (int) Math.round(points[leg].y + f * (points[leg + 1].y - points[leg].y)));
        }

        /** Metres from the start to the route's point nearest to the given one. */
        int along(Point p) {
            double scale = Math.cos(Math.toRadians(p.y / 1e5));
            int best = 0;
            double nearest = Double.MAX_VALUE;
            for (int leg = 0; leg < points.length - 1; leg++) {
                double dx = (points[leg + 1].x - points[leg].x) * scale, dy = points[leg + 1].y - points[leg].y;
                double px = (p.x - points[leg].x) * scale, py = p.y - points[leg].y;
                double f = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / (dx * dx + dy * dy)));
                double off = (px - f * dx) * (px - f * dx) + (py - f * dy) * (py - f * dy);
                if (off < nearest) {
                    nearest = off;
                    best = at[leg] + (int) Math.round(f * (at[leg + 1] - at[leg]));
                }
            }
            return best;
        }

        int legAt(int distance) {
            int leg = 0;
            while (leg < points.length - 1 && distance >= at[leg + 1]) {
                leg++;
            }
            return leg;
        }
    }

    static final Map<Long, Route> ROUTES = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        ROUTES.clear();
    }

    /** Makes the route of the plan (which verifies), with no reference taken yet. */
    static long make(ShadowRoutePlan.Plan plan) {
        Route r = new Route();
        r.plan = ShadowRoutePlan.add(plan.copy());
        List<PoiFavorite> d = plan.destinations;
        r.points = new Point[d.size()];
        r.names = new String[d.size()];
        r.at = new int[d.size()];
        for (int i = 0; i < d.size(); i++) {
            r.points[i] = new Point(d.get(i).pos);
            r.names[i] = d.get(i).name;
            r.at[i] = i == 0 ? 0 : r.at[i - 1] + Engine.distance(r.points[i - 1].x, r.points[i - 1].y,
                    r.points[i].x, r.points[i].y);
        }
        long handle = Engine.newHandle();
        ROUTES.put(handle, r);
        return handle;
    }

    @Implementation
    protected static void nativeAddRef(long ptr) {
        ROUTES.get(ptr).refs++;
    }

    @Implementation
    protected static void nativeRelease(long ptr) {
        Route r = ROUTES.get(ptr);
        if (r != null && --r.refs <= 0) {
            ROUTES.remove(ptr);
            ShadowRoutePlan.PLANS.remove(r.plan);
        }
    }

    @Implementation
    protected static int nativeGetLength(long ptr) {
        return ROUTES.get(ptr).length();
    }

    /** Seconds. */
    @Implementation
    protected static int nativeGetEstimatedTime(long ptr) {
        return (ROUTES.get(ptr).length() + SPEED / 2) / SPEED;
    }

    @Implementation
    protected static RoutePlan nativeGetPlan(long ptr) {
        return Engine.make(RoutePlan.class, ROUTES.get(ptr).plan);
    }

    @Implementation
    protected static Rect nativeGetBoundingBox(long ptr) {
        Rect box = null;
        for (Point p : ROUTES.get(ptr).points) {
            if (box == null) {
                box = new Rect(p.x, p.y, p.x, p.y);
            } else {
                box.union(p.x, p.y);
            }
        }
        return box;
    }

    @Implementation
    protected static Point nativeGetFirstShapePoint(long ptr) {
        return new Point(ROUTES.get(ptr).points[0]);
    }

    @Implementation
    protected static Point nativeGetLastShapePoint(long ptr) {
        Point[] p = ROUTES.get(ptr).points;
        return new Point(p[p.length - 1]);
    }

    @Implementation
    protected static int nativeGetDescriptionNumber(long ptr) {
        return ROUTES.get(ptr).points.length;
    }

    /** Step 0 leaves the start; step i reaches destination i, turning into the next line there. */
    @Implementation
    protected static RouteDescriptionItem nativeGetDescriptionItem(long ptr, int mainIndex, int subIndex) {
        Route r = ROUTES.get(ptr);
        if (mainIndex < 0 || mainIndex >= r.points.length) {
            return null;
        }
        Point p = r.points[mainIndex];
        String title = mainIndex == 0 ? "从" + r.names[0] + "出发" : "到达" + r.names[mainIndex];
        return new RouteDescriptionItem(title, turn(r, mainIndex), p.x, p.y);
    }

    /** 1 left, 2 right, 3 straight on (the launcher's turn icon codes). */
    static int turn(Route r, int i) {
        if (i == 0 || i == r.points.length - 1) {
            return 3;
        }
        Point a = r.points[i - 1], b = r.points[i], c = r.points[i + 1];
        float change = Engine.heading(b.x, b.y, c.x, c.y) - Engine.heading(a.x, a.y, b.x, b.y);
        change = (change + 540) % 360 - 180;
        return Math.abs(change) < 30 ? 3 : change > 0 ? 2 : 1;
    }
}
