/*
 * Stand-in for the natives of com.ellaza.navi.RoutePlan in the navigation engine
 * (libmapbar_navicore): a plan is the list of its destinations (start, way points, end) with its
 * rule, the road types to avoid and the traffic switch.
 */
package navicore;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RoutePlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = RoutePlan.class, isInAndroidSdk = false)
public class ShadowRoutePlan {

    /** Destinations nearer than this to each other make no route (RoutePlan.ErrorCode). */
    static final int TOO_NEAR = 10;

    static final class Plan {
        final List<PoiFavorite> destinations = new ArrayList<>();
        int rule, avoidRoadType;
        boolean useTmc;
        short orientation;

        Plan copy() {
            Plan p = new Plan();
            for (PoiFavorite d : destinations) {
                p.destinations.add(copy(d));
            }
            p.rule = rule;
            p.avoidRoadType = avoidRoadType;
            p.useTmc = useTmc;
            p.orientation = orientation;
            return p;
        }

        static PoiFavorite copy(PoiFavorite d) {
            PoiFavorite c = new PoiFavorite(d.pos);
            c.displayPos = new Point(d.displayPos);
            c.type = d.type;
            c.poiId = d.poiId;
            c.childPoiNum = d.childPoiNum;
            c.name = d.name;
            c.address = d.address;
            c.phoneNumber = d.phoneNumber;
            c.regionName = d.regionName;
            c.typeName = d.typeName;
            return c;
        }
    }

    static final Map<Long, Plan> PLANS = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        PLANS.clear();
    }

    static long add(Plan plan) {
        long handle = Engine.newHandle();
        PLANS.put(handle, plan);
        return handle;
    }

    private static PoiFavorite destination(int type, int enX, int enY, int disX, int disY, long poiId,
            int childPoiNum, String name, String address, String phone, String distName, String typeName) {
        PoiFavorite d = new PoiFavorite(new Point(enX, enY));
        d.displayPos = new Point(disX, disY);
        d.type = type;
        d.poiId = poiId;
        d.childPoiNum = childPoiNum;
        d.name = name;
        d.address = address;
        d.phoneNumber = phone;
        d.regionName = distName;
        d.typeName = typeName;
        return d;
    }

    @Implementation
    protected static long nativeCreate() {
        return add(new Plan());
    }

    @Implementation
    protected static long nativeCopy(long rp) {
        return add(PLANS.get(rp).copy());
    }

    @Implementation
    protected static void nativeCleanup(long rp) {
        PLANS.remove(rp);
    }

    @Implementation
    protected static void nativeSetOrigionOrientation(long rp, short origionOrientation) {
        PLANS.get(rp).orientation = origionOrientation;
    }

    @Implementation
    protected static short nativeGetOrigionOrientation(long rp) {
        return PLANS.get(rp).orientation;
    }

    @Implementation
    protected static void nativeSetRule(long rp, int rule) {
        PLANS.get(rp).rule = rule;
    }

    @Implementation
    protected static int nativeGetRule(long rp) {
        return PLANS.get(rp).rule;
    }

    @Implementation
    protected static void nativeSetAvoidRoadType(long rp, int avoidRoadType) {
        PLANS.get(rp).avoidRoadType = avoidRoadType;
    }

    @Implementation
    protected static int nativeGetAvoidRoadType(long rp) {
        return PLANS.get(rp).avoidRoadType;
    }

    @Implementation
    protected static void nativeSetUseTmc(long rp, boolean useTmc) {
        PLANS.get(rp).useTmc = useTmc;
    }

    @Implementation
    protected static boolean nativeGetUseTmc(long rp) {
        return PLANS.get(rp).useTmc;
    }

    @Implementation
    protected static int nativeGetDestinationNum(long rp) {
        return PLANS.get(rp).destinations.size();
    }

    @Implementation
    protected static PoiFavorite nativeGetDestination(long rp, int index) {
        List<PoiFavorite> d = PLANS.get(rp).destinations;
        return index >= 0 && index < d.size() ? Plan.copy(d.get(index)) : null;
    }

    @Implementation
    protected static void nativeSetDestination(long rp, int index, int type, int enX, int enY, int disX, int disY,
            long poiId, int childPoiNum, String name, String address, String phone, String distName,
            String typeName) {
        PLANS.get(rp).destinations.set(index, destination(type, enX, enY, disX, disY, poiId, childPoiNum, name,
                address, phone, distName, typeName));
    }

    @Implementation
    protected static void nativeInsertDestination(long rp, int index, int type, int enX, int enY, int disX,
            int disY, long poiId, int childPoiNum, String name, String address, String phone, String distName,
            String typeName) {
        PLANS.get(rp).destinations.add(index, destination(type, enX, enY, disX, disY, poiId, childPoiNum, name,
                address, phone, distName, typeName));
    }

    @Implementation
    protected static void nativeRemoveDestination(long rp, int index) {
        PLANS.get(rp).destinations.remove(index);
    }

    @Implementation
    protected static void nativeClearDestination(long rp) {
        PLANS.get(rp).destinations.clear();
    }

    @Implementation
    protected static void nativeSwapDestinations(long rp, int first, int second) {
        Collections.swap(PLANS.get(rp).destinations, first, second);
    }

    /** RoutePlan.ErrorCode of the plan: its completeness and the distances between its points. */
    @Implementation
    protected static int nativeVerify(long rp, int posType) {
        return verify(PLANS.get(rp));
    }

    static int verify(Plan plan) {
        List<PoiFavorite> d = plan.destinations;
        if (d.size() < 2) {
            return RoutePlan.ErrorCode.incomplete;
        }
        for (int i = 1; i < d.size(); i++) {
            Point a = d.get(i - 1).pos, b = d.get(i).pos;
            if (Engine.distance(a.x, a.y, b.x, b.y) < TOO_NEAR) {
                if (i == 1 && d.size() == 2) {
                    return RoutePlan.ErrorCode.startEndTooNear;
                }
                return i == 1 ? RoutePlan.ErrorCode.startViaTooNear
                        : i == d.size() - 1 ? RoutePlan.ErrorCode.viaEndTooNear : RoutePlan.ErrorCode.viaViaTooNear;
            }
        }
        return RoutePlan.ErrorCode.none;
    }
}
