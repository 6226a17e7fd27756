/*
 * Builds a MapView inside a Robolectric activity with the map engines running. It feeds the view
 * surface-created and surface-changed calls through a GL that does nothing, then drives the
 * renderer and the zoom controls. setUp starts Engines before the view is built, and tearDown
 * destroys the view before Engines stops. Zoom changes take effect only as the main looper runs,
 * so each test idles it for a second before reading the zoom level.
 */
package com.ellaza.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.widget.ZoomButton;

import com.ellaza.mapdal.Engines;
import com.ellaza.mapdal.NdsPoint;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapViewTest {

    /** The GL thread is not run here; its calls go to a GL that does nothing. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

    private MapView mapView;

    @Before
    public void setUp() {
        Engines.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new MapView(activity, false, null, false);
        activity.setContentView(mapView);
        mapView.onSurfaceCreated(GL, null);
        // Gives the renderer an 800 x 480 viewport, which the world-to-screen conversions and hit
        // tests below depend on.
        mapView.onSurfaceChanged(GL, 800, 480);
    }

    @After
    public void tearDown() {
        mapView.onDestroy();
        Engines.stop();
    }

    @Test
    public void zoomButtonsStepOneLevelAndAMarkerIsHitWhereItIsShown() {
        MapRenderer renderer = mapView.getMapRenderer();
        renderer.setWorldCenter(new Point(11645000, 3992000));
        renderer.setZoomLevel(12);

        // The controller keeps its own zoom level, so it is first synced from the renderer at 12;
        // with a step of 1, one zoom-in gives 13.
        MapZoomController zoom = new MapZoomController(renderer);
        zoom.setZoomLevel(renderer.getZoomLevel());
        zoom.setZoomStep(1);
        zoom.zoom(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(13f, renderer.getZoomLevel(), 0.001f);
        // Two zoom-outs from 13 give 11, checked once the looper has run.
        zoom.zoom(false);
        zoom.zoom(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(11f, renderer.getZoomLevel(), 0.001f);
        // zooming about the middle keeps the centre
        assertEquals(new Point(11645000, 3992000), renderer.getWorldCenter());

        Point where = new Point(11646100, 3992600);
        Annotation marker = new Annotation(5, where, 0, new Vector2DF(0.5f, 1f));
        marker.setTitle("东三环加油站");
        renderer.addAnnotation(marker);
        // A world-to-screen-to-world round trip must give back the same point; otherwise the hit
        // test below could miss.
        PointF shown = renderer.world2screenNds(new NdsPoint(where));
        assertEquals(where, renderer.screen2World(shown));
        // The screen point where the marker is drawn hits it alone, while the corner at (0, 0)
        // hits nothing.
        Annotation[] hit = renderer.hitTestAnnotations(new Point((int) shown.x, (int) shown.y));
        assertArrayEquals(new Annotation[] { marker }, hit);
        assertEquals(0, renderer.hitTestAnnotations(new Point(0, 0)).length);
    }

    @Test
    public void aZoomInButtonGivenToTheZoomViewTakesTheShownOnesPlaceAndZooms() {
        MapRenderer renderer = mapView.getMapRenderer();
        renderer.setZoomLevel(12);
        ZoomView zoomView = new ZoomView(mapView.getContext());
        // Linking the map view is what lets the zoom view's buttons change this renderer's zoom
        // level.
        zoomView.setMapView(mapView);
        ZoomButton shown = zoomView.getZoomInButton();
        ZoomButton button = new ZoomButton(mapView.getContext());

        // The given button is added to the zoom view, and the one shown before is taken out of its
        // parent.
        zoomView.setZoomInButton(button);
        assertSame(zoomView, button.getParent());
        assertNull(shown.getParent());
        // The replacing button keeps the zoom-in action: 12 becomes 13.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(13f, renderer.getZoomLevel(), 0.001f);
    }
}
