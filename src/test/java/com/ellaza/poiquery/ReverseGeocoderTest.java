/*
 * Runs ReverseGeocoder and WorldManager against the map engine, which is started before each test
 * and stopped after. A geocoder is made with a callback that records either an event or an error
 * into events, is started at a point, and reports once the main looper is idled; its result is
 * then read with getResult. The last test asks WorldManager directly for the district, its admin
 * code, its parent city and the region name.
 */
package com.ellaza.poiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.os.Looper;

import com.ellaza.mapdal.Engines;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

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
public class ReverseGeocoderTest {

    /** A few metres from 三里屯餐厅, 朝阳区. */
    private static final Point NEAR_SANLITUN = new Point(11645510, 3993610);

    /**
     * A new list per test, since JUnit makes a new instance for each test method.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        Engines.start();
    }

    @After
    public void tearDown() {
        Engines.stop();
    }

    @Test
    public void aPointIsDescribedByTheNearestPoiAndItsDistrict() {
        ReverseGeocoder geocoder = new ReverseGeocoder((g, error, event, detail) -> events.add(event));
        geocoder.start(NEAR_SANLITUN);
        // The callback runs only once the main looper is idled, so events is checked afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ReverseGeocoder.Event.succeeded), events);
        ReverseGeocoderDetail detail = geocoder.getResult();
        assertEquals("三里屯餐厅", detail.poiName);
        assertEquals("朝阳区", detail.area);
        assertEquals("北京市", detail.city);
        assertEquals(NEAR_SANLITUN, detail.pos);

        // the engine torn down frees the handle: the geocoder no longer uses it
        ReverseGeocoder.cleanupAllInternalHandles();
        // Once the handles are freed, getResult gives null and a new start returns false.
        assertNull(geocoder.getResult());
        assertFalse(geocoder.start(NEAR_SANLITUN));
    }

    @Test
    public void aPointFarFromAllDataFails() {
        ReverseGeocoder geocoder = new ReverseGeocoder((g, error, event, detail) -> events.add(error));
        // A point far from the loaded data reports Error.noData and leaves no result.
        geocoder.start(new Point(9000000, 2000000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ReverseGeocoder.Error.noData), events);
        assertNull(geocoder.getResult());
    }

    @Test
    public void theWorldManagerKnowsTheDistrictAndCityOfAPoint() {
        WorldManager world = WorldManager.getInstance();
        // init is called before any lookup by position.
        world.init();
        WmrObject district = new WmrObject(world.getIdByPosition(NEAR_SANLITUN));
        assertEquals("朝阳区", district.chsName);
        assertEquals(110105, world.getAdminCodeByWmrId(district.getId()));
        assertEquals("北京市", new WmrObject(district.getParentId()).chsName);
        // The DistrictLevel flags are ORed; city and district names come back joined with no
        // separator.
        assertEquals("北京市朝阳区", world.getRegionNameByPosition(NEAR_SANLITUN,
                WorldManager.DistrictLevel.city | WorldManager.DistrictLevel.village));
    }
}
