/*
 * Tests routing and simulated guidance of the NaviSession singleton on an engine started by
 * Engines. The listener records each event id and its payload at the same index of events and
 * data, so a payload is found from its event's index. Routing results arrive only when the main
 * looper runs, so each test idles it after startRoute. Guidance is polled with short real sleeps
 * plus looper time until the distance moves and the destination is reached.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.os.Looper;

import com.ellaza.mapdal.Engines;
import com.ellaza.mapdal.PoiFavorite;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviSessionTest {

    /** 0.01 degree of latitude apart: 1112 m. */
    private static final Point A = new Point(11640000, 3990000), B = new Point(11640000, 3991000);

    /**
     * Kept in step with data: the event at index i came with the payload at index i.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private NaviSession session;

    @Before
    public void setUp() throws Exception {
        Application app = Engines.start();
        // The session is a singleton, so each setUp gives it the listener of the current test
        // instance.
        session = NaviSession.getInstance();
        session.init(app, (eventId, d) -> {
            events.add(eventId);
            data.add(d);
        }, new NaviSessionParams());
    }

    @After
    public void tearDown() {
        Engines.stop();
    }

    /**
     * The first point becomes the start, the last the end, and those between become way points in
     * order; plan(A, B) has none.
     */
    private RoutePlan plan(Point... points) {
        RoutePlan plan = new RoutePlan();
        plan.setStartPoint(new PoiFavorite(points[0]));
        plan.setEndPoint(new PoiFavorite(points[points.length - 1]));
        for (int i = 1; i < points.length - 1; i++) {
            plan.addWayPoint(new PoiFavorite(points[i]));
        }
        return plan;
    }

    private void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void routeFromAToBHasItsLengthAndTimeAndIsTaken() {
        session.startRoute(plan(A, B), NaviSession.RouteMethod.single);
        // Idling for zero runs the tasks due now without moving the looper clock.
        idle(Duration.ZERO);
        assertTrue(events.contains(NaviSession.Event.routeComplete));
        // The payload of routeComplete is the RouteCollection, found through the event's index.
        RouteCollection routes = (RouteCollection) data.get(events.indexOf(NaviSession.Event.routeComplete));
        assertEquals(1, routes.num);
        assertEquals(1112, routes.routes[0].getLength());
        assertEquals(111, routes.routes[0].getEstimatedTime());
        // taken at once, and it goes from A to B
        RouteBase taken = session.getRoute();
        assertEquals(1112, taken.getLength());
        // The shape runs from exactly A to exactly B.
        assertEquals(A, taken.getFirstShapePoint());
        assertEquals(B, taken.getLastShapePoint());
    }

    @Test
    public void aWayPointLengthensTheRouteAndIsAStepOfIt() {
        Point via = new Point(11641000, 3991000);
        session.startRoute(plan(A, via, B), NaviSession.RouteMethod.single);
        idle(Duration.ZERO);
        RouteBase route = session.getRoute();
        assertTrue(route.getLength() > 1112);
        assertEquals(3, route.getDescriptionNumber());
        // Item 1 of the route's descriptions sits at the way point.
        assertEquals(via, route.getDescriptionItem(1, Integer.MAX_VALUE).position);
    }

    @Test
    public void aPlanWithoutAnEndFailsToRoute() {
        RoutePlan plan = new RoutePlan();
        plan.setStartPoint(new PoiFavorite(A));
        // Without an end point, addWayPoint refuses, and routing fails with no route taken.
        assertFalse(plan.addWayPoint(new PoiFavorite(B)));
        session.startRoute(plan, NaviSession.RouteMethod.single);
        idle(Duration.ZERO);
        assertTrue(events.contains(NaviSession.Event.routeFailed));
        assertFalse(events.contains(NaviSession.Event.routeComplete));
        assertNull(session.getRoute());
    }

    @Test
    public void aPlanTakesAtMostThreeWayPointsBetweenStartAndEnd() {
        RoutePlan plan = plan(A, B);
        for (int i = 1; i <= 3; i++) {
            // Way points 100, 200 and 300 units east of A are accepted; the fourth, at 400, is
            // refused.
            assertTrue(plan.addWayPoint(new PoiFavorite(new Point(A.x + i * 100, A.y))));
        }
        assertFalse(plan.addWayPoint(new PoiFavorite(new Point(A.x + 400, A.y))));
        assertEquals(3, plan.getWayPointNumber());
        // Destinations are indexed start 0, way points 1 to 3, end 4.
        assertEquals(A, plan.getDestination(0).pos);
        assertEquals(B, plan.getDestination(4).pos);
        assertTrue(plan.removeWayPoint(0));
        // Removing way point 0 (A + 100) moves A + 200 to destination 1.
        assertEquals(new Point(A.x + 200, A.y), plan.getDestination(1).pos);
    }

    @Test
    public void simulatedGuidanceDrivesToTheDestination() throws Exception {
        session.startRoute(plan(A, B), NaviSession.RouteMethod.single);
        idle(Duration.ZERO);
        session.setSimulationSpeed(10);
        session.startSimulation();
        assertTrue(session.isInSimulation());

        NaviSessionData underway = session.getNaviData();
        // Each round sleeps 20 ms of real time and then advances the main looper by 500 ms, for at
        // most 200 rounds, until the car has moved.
        for (int i = 0; i < 200 && underway.travelledDistance == 0; i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(500));
            underway = session.getNaviData();
        }
        assertTrue(events.contains(NaviSession.Event.tracking));
        assertEquals(1112, underway.routeLength);
        assertTrue(underway.travelledDistance > 0 && underway.travelledDistance < 1112);
        // The route has no turn before B, so the distance to the turn is the rest of the route.
        // For example, 300 m travelled leaves 812.
        assertEquals(1112 - underway.travelledDistance, underway.distanceToTurn);

        // This allows up to 500 more rounds for arrival.
        for (int i = 0; i < 500 && !events.contains(NaviSession.Event.destArrived); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(500));
        }
        assertTrue(events.contains(NaviSession.Event.destArrived));
        // Arriving ends the simulation, and the car stands on B with the whole route travelled.
        assertFalse(session.isInSimulation());
        NaviSessionData arrived = session.getNaviData();
        assertEquals(arrived.routeLength, arrived.travelledDistance);
        assertEquals(B, arrived.carPos);
    }
}
