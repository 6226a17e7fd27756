/*
 * Queries FourServices for dealers of a brand near a fixed point, over the map engine data that is
 * started before each test and stopped after. init must be called before queryByBrand; without it
 * the query returns false, the count stays 0 and getResults returns null rather than an empty
 * array. Results are read back by index range.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import com.ellaza.mapdal.Engines;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FourServicesTest {

    /** 三里屯, Beijing. */
    private static final Point HERE = new Point(11645500, 3993600);

    @Before
    public void setUp() {
        Engines.start();
    }

    @After
    public void tearDown() {
        Engines.stop();
    }

    @Test
    public void dealersOfABrandComeNearestFirst() throws Exception {
        FourServices services = FourServices.getInstance();
        services.init();
        // Sorted by distance, so the nearest dealer comes first; the next assertions check three
        // results and rising distance.
        assertTrue(services.queryByBrand(HERE, FourServices.INVALID_INDEX, "大众", FourServices.SortRule.distance));
        FourServicesInfo[] found = services.getResults(0, services.getResultNumber());
        assertEquals(3, found.length);
        assertEquals("星光汽车4S店", found[0].name);
        assertEquals("浦东汽车4S店", found[2].name);
        assertTrue(found[0].distance < found[1].distance);
        // Each result carries separate sale and service phone numbers.
        assertEquals("010-67550012", found[0].salePhonesNumber);
        assertEquals("010-67550112", found[0].servicePhonesNumber);
        // an inclusive range of one
        assertEquals(found[0].name, services.getResultByIndex(0, 0)[0].name);
    }

    @Test
    public void beforeInitNothingIsSearched() {
        FourServices services = FourServices.getInstance();
        assertFalse(services.queryByBrand(HERE, FourServices.INVALID_INDEX, "大众", FourServices.SortRule.distance));
        assertEquals(0, services.getResultNumber());
        assertNull(services.getResults(0, 1));
    }
}
