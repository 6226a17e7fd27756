/*
 * Stand-in for the natives of com.ellaza.navi.NaviSession in the navigation engine
 * (libmapbar_navicore): routing makes the route of the plan (ShadowRouteBase) and reports it on
 * the main thread; guidance simulation moves the car along the taken route at
 * the route's fixed speed times the simulation speed, stepped by the engine's timer pump
 * (ShadowNativeEnv.nativeRun) on the main looper's clock, and reports tracking, way points reached
 * and the arrival. Off simulation it guides by the GPS fixes the engine takes (GPSManager's
 * callback, ShadowGPSManager): each valid fix puts the car at the route's point nearest to it, and the
 * car arrives within ARRIVAL metres of the destination. Its guidance voice goes to the engine's voice queue (ShadowTTSManager), as the
 * engine speaks it while its voice feedback (voiceFeedback) and sound (enableSound) are on: the
 * start of the guidance (when speakNavigationHasBegin asks: the route's length and time), each
 * way point or the destination ahead with its distance along the route as the car comes within
 * 1 km, 500 m and 200 m of it (and the turn there), each way point reached and the arrival.
 */
package navicore;

import android.graphics.Point;
import android.os.SystemClock;

import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.SmoothNaviData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = NaviSession.class, isInAndroidSdk = false)
public class ShadowNaviSession {

    private static NaviSession.EventHandler handler;
    private static boolean autoTakeRoute;
    /** The taken route (0 for none), on which the session holds a reference. */
    private static long route;
    /** The plan of the last routing. */
    private static long plan;
    private static boolean simulating, paused;
    private static float speed = 1;
    /** Metres travelled along the taken route. */
    private static double travelled;
    private static long lastStep;
    /** The car's speed in km/h: the simulation's, or the last fix's off simulation. */
    private static float carSpeed;
    /** Whether the guidance of the taken route has begun (its start spoken). */
    private static boolean begun;
    /** Within these metres of the destination a fix arrives. */
    private static final int ARRIVAL = 30;
    /** The destination the car goes to next. */
    private static int next;
    /** Whether the session speaks its guidance (voiceFeedback) and the start of it (speakNavigationHasBegin). */
    private static boolean voiceFeedback, speakBegin;
    /** Whether the sound is on (NaviSession.enableSound). */
    private static boolean sound;
    /** The metres before a way point or the destination at which the guidance tells of it, farthest first. */
    private static final int[] PROMPTS = {1000, 500, 200};
    /** The nearest of PROMPTS told of the destination the car goes to next (-1 for none). */
    private static int prompted;
    /** The turn at a way point (ShadowRouteBase.turn: 1 left, 2 right, 3 straight on), ahead and there. */
    private static final String[] THEN_TURN = {"", "，然后左转", "，然后右转", ""};
    private static final String[] AT_TURN = {"", "，请左转", "，请右转", ""};

    @Resetter
    public static void reset() {
        handler = null;
        autoTakeRoute = false;
        route = plan = 0;
        simulating = paused = false;
        speed = 1;
        travelled = 0;
        carSpeed = 0;
        begun = false;
        next = 1;
        voiceFeedback = speakBegin = false;
        sound = true;
        prompted = -1;
    }

    private static void report(int event, Object data) {
        if (handler != null) {
            handler.onNaviSessionEvent(event, data);
        }
    }

    @Implementation
    protected static void nativeInit(NaviSession.EventHandler eventhandler, int modules, boolean autoTakeRoute,
            boolean autoReroute, boolean autoRemoveRoute, boolean allowManualStartMode, boolean voiceFeedback,
            boolean debugGPSMode, boolean enableEtaLog, boolean needNavInfoId, boolean enableOnlineJunctionView,
            boolean speakNavigationHasBegin, boolean needPhysicalRestrictions) {
        reset();
        handler = eventhandler;
        ShadowNaviSession.autoTakeRoute = autoTakeRoute;
        ShadowNaviSession.voiceFeedback = voiceFeedback;
        speakBegin = speakNavigationHasBegin;
    }

    @Implementation
    protected static void nativeCleanup() {
        take(0);
        reset();
    }

    /** Routing is done when asked; its result comes on the main thread, after the call returns. */
    @Implementation
    protected static void nativeStartRoute(long planHandle, int routeMethod) {
        final ShadowRoutePlan.Plan p = ShadowRoutePlan.PLANS.get(planHandle).copy();
        ShadowRoutePlan.PLANS.remove(plan);
        plan = ShadowRoutePlan.add(p);
        Engine.post(new Runnable() {
            @Override
            public void run() {
                report(NaviSession.Event.routeStarted, null);
                int error = ShadowRoutePlan.verify(p);
                if (error != RoutePlan.ErrorCode.none) {
                    int type = error == RoutePlan.ErrorCode.incomplete ? RouterErrorInfo.Type.SetDestFailed
                            : RouterErrorInfo.Type.OriDestTooNear;
                    report(NaviSession.Event.routeFailed, Engine.make(RouterErrorInfo.class, type, "verify " + error));
                    return;
                }
                long made = ShadowRouteBase.make(p);
                RouteCollection routes = Engine.make(RouteCollection.class, made, 0L, 0L, 0L, 1);
                report(NaviSession.Event.routeComplete, routes);
                if (autoTakeRoute) {
                    take(made);
                    report(NaviSession.Event.newRouteTaken, routes.routes[0]);
                }
            }
        });
    }

    private static void take(long handle) {
        if (handle != 0) {
            ShadowRouteBase.nativeAddRef(handle);
        }
        if (route != 0) {
            ShadowRouteBase.nativeRelease(route);
        }
        route = handle;
        simulating = paused = false;
        travelled = 0;
        carSpeed = 0;
        begun = false;
        next = 1;
        prompted = -1;
    }

    @Implementation
    protected static RouteBase nativeGetRoute() {
        return new RouteBase(route);
    }

    @Implementation
    protected static RoutePlan nativeGetPlan() {
        return plan == 0 ? null : Engine.make(RoutePlan.class, plan);
    }

    @Implementation
    protected static void nativeTakeRoute(long handle) {
        take(handle);
        report(NaviSession.Event.newRouteTaken, new RouteBase(handle));
    }

    @Implementation
    protected static void nativeTakeRouteQuietly(long handle) {
        take(handle);
    }

    @Implementation
    protected static void nativeRemoveRoute() {
        take(0);
        report(NaviSession.Event.routeRemoved, null);
    }

    @Implementation
    protected static void nativeStartSimulation() {
        if (route != 0) {
            take(route);
            simulating = true;
            lastStep = SystemClock.uptimeMillis();
            report(NaviSession.Event.simNaviBegin, null);
            begin(ShadowRouteBase.ROUTES.get(route));
        }
    }

    private static void begin(ShadowRouteBase.Route r) {
        begun = true;
        if (speakBegin) {
            speak("路线引导中，全程" + distance(r.length()) + "，大约需要"
                    + time(ShadowRouteBase.nativeGetEstimatedTime(route)));
        }
        prompt(r);
    }

    @Implementation
    protected static void nativeEndSimulation() {
        if (simulating) {
            simulating = false;
            carSpeed = 0;
            report(NaviSession.Event.simNaviEnd, null);
        }
    }

    @Implementation
    protected static boolean nativeIsInSimulation() {
        return simulating;
    }

    @Implementation
    protected static void nativePauseSimulation() {
        step();
        paused = true;
    }

    @Implementation
    protected static void nativeResumeSimulation() {
        paused = false;
        lastStep = SystemClock.uptimeMillis();
    }

    @Implementation
    protected static boolean nativeIsSimulationPaused() {
        return paused;
    }

    @Implementation
    protected static void nativeSetSimulationSpeed(float speedScale) {
        step();
        speed = speedScale;
    }

    @Implementation
    protected static float nativeGetSimulationSpeed() {
        return speed;
    }

    /** Moves the simulated car by the time gone since the last step; called by the timer pump. */
    static void step() {
        if (!simulating || paused) {
            return;
        }
        ShadowRouteBase.Route r = ShadowRouteBase.ROUTES.get(route);
        long now = SystemClock.uptimeMillis();
        travelled = Math.min(r.length(), travelled + (now - lastStep) / 1000.0 * ShadowRouteBase.SPEED * speed);
        lastStep = now;
        carSpeed = ShadowRouteBase.SPEED * speed * 3.6f;
        moved(r);
    }

    /**
     * A GPS fix (position in 1/100000 degree, speed in m/s with 7 fractional bits): in guidance off
     * simulation the car goes to the route's point nearest to it.
     */
    static void fix(boolean valid, int longitude, int latitude, int speed) {
        ShadowRouteBase.Route r = ShadowRouteBase.ROUTES.get(route);
        if (!valid || r == null || simulating || travelled >= r.length()) {
            return;
        }
        if (!begun) {
            begin(r);
        }
        int along = r.along(new Point(longitude, latitude));
        travelled = r.length() - along <= ARRIVAL ? r.length() : along;
        carSpeed = speed / 128f * 3.6f;
        moved(r);
    }

    /** Tells of the way points passed, the arrival, or where the car now is. */
    private static void moved(ShadowRouteBase.Route r) {
        while (next < r.points.length - 1 && travelled >= r.at[next]) {
            speak("已到达途经点" + r.names[next] + AT_TURN[ShadowRouteBase.turn(r, next)]);
            prompted = -1;
            report(NaviSession.Event.wayPointArrived,
                    ShadowRoutePlan.Plan.copy(ShadowRoutePlan.PLANS.get(r.plan).destinations.get(next++)));
        }
        if (travelled >= r.length()) {
            boolean simulated = simulating;
            simulating = false;
            carSpeed = 0;
            speak("已到达目的地，本次导航结束");
            report(NaviSession.Event.destArrived, null);
            if (simulated) {
                report(NaviSession.Event.simNaviEnd, null);
            }
            return;
        }
        prompt(r);
        Point car = r.pointAt((int) travelled);
        report(NaviSession.Event.tracking, null);
        report(NaviSession.Event.smoothTracking, new SmoothNaviData(new NdsPoint(car), heading(r), 0));
    }

    @Implementation
    protected static void nativeEnableSound(boolean enable) {
        sound = enable;
    }

    @Implementation
    protected static boolean nativeIsSoundEnabled() {
        return sound;
    }

    /** Queues the text on the engine's voice queue, while the guidance speaks. */
    private static void speak(String text) {
        if (voiceFeedback && sound) {
            ShadowTTSManager.speak(text);
        }
    }

    /**
     * Tells of the way point or destination ahead once the car is within the next (nearer) of the
     * prompt distances: how far it is along the route, and what the car does there.
     */
    private static void prompt(ShadowRouteBase.Route r) {
        int ahead = r.at[next] - (int) travelled;
        int within = -1;
        while (within + 1 < PROMPTS.length && ahead <= PROMPTS[within + 1]) {
            within++;
        }
        if (within > prompted) {
            prompted = within;
            speak("前方" + distance(ahead) + (next == r.points.length - 1 ? "到达目的地"
                    : "到达途经点" + r.names[next] + THEN_TURN[ShadowRouteBase.turn(r, next)]));
        }
    }

    /** Metres as the guidance speaks them: to 10 m below 1 km, else to 0.1 km. */
    private static String distance(int metres) {
        if (metres < 995) {
            return Math.max(10, (metres + 5) / 10 * 10) + "米";
        }
        int tenths = (metres + 50) / 100;
        return tenths / 10 + (tenths % 10 == 0 ? "" : "." + tenths % 10) + "公里";
    }

    /** Seconds as the guidance speaks them, in whole minutes (at least one). */
    private static String time(int seconds) {
        int minutes = Math.max(1, (seconds + 30) / 60);
        return minutes < 60 ? minutes + "分钟"
                : minutes / 60 + "小时" + (minutes % 60 == 0 ? "" : minutes % 60 + "分钟");
    }

    private static float heading(ShadowRouteBase.Route r) {
        int leg = Math.min(r.legAt((int) travelled), r.points.length - 2);
        return Engine.heading(r.points[leg].x, r.points[leg].y, r.points[leg + 1].x, r.points[leg + 1].y);
    }

    /** Where the car is on the taken route and how far it has to go. */
    @Implementation
    protected static NaviSessionData nativeGetNaviData() {
        ShadowRouteBase.Route r = ShadowRouteBase.ROUTES.get(route);
        if (r == null) {
            return null;
        }
        int done = (int) travelled;
        int leg = Math.min(r.legAt(done), r.points.length - 2);
        Point car = r.pointAt(done);
        int toNext = r.at[leg + 1] - done;
        return Engine.make(NaviSessionData.class, car.x, car.y, (short) heading(r),
                carSpeed, 0, "", false, false, r.length(), done,
                3, done - r.at[leg], r.at[leg + 1] - r.at[leg], 0, leg + 1 < r.points.length - 1, r.at[leg + 1]
                        - r.at[leg], toNext, r.names[leg + 1], toNext + "米", NaviSessionData.SignInfo.None, leg);
    }
}
