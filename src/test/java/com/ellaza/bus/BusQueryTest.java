package com.ellaza.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ellaza.mapdal.Engines;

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
public class BusQueryTest {

    /**
     * Every event the query reports, in order; events accumulate over all queries of one test.
     */
    private final List<Integer> events = new ArrayList<>();
    private BusQuery query;

    @Before
    public void setUp() throws Exception {
        Engines.start();
        query = BusQuery.getInstance();
        assertTrue(query.init(new BusQueryInitParams(0, 20, 1000, events::add)));
    }

    @After
    public void tearDown() {
        // Clears the engine's static state so the next test's init starts fresh.
        Engines.stop();
    }

    @Test
    public void aLineFoundByNameStopsAtItsStationsInOrder() {
        query.queryBusLinesByKeyword("113路", 10, false);
        // Results are delivered through the main looper, so it must run before the events are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(BusQuery.Event.completed), events);
        BusLine line = query.getResultAsBusLine(0);
        assertEquals("113路", line.name);
        assertArrayEquals(new String[] { "东四", "三里屯", "呼家楼", "国贸" }, line.stationNames);
        assertEquals("东四", line.startStation);
        // One position for each of the four stations.
        assertEquals(4, line.stationPositions.length);
    }

    @Test
    public void aStationKnowsTheLinesStoppingThereAndUnknownNamesFindNothing() {
        query.queryStationsByKeyword("国贸", 10, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Two matches for the name: the bus stop first, then the subway station.
        assertEquals(2, query.getResultNumber());
        BusStation bus = query.getResultAsStation(0);
        assertEquals("国贸", bus.name);
        assertEquals(3, bus.lines.length);
        assertEquals(BusStation.Type.subway, query.getResultAsStation(1).type);

        query.queryBusLinesByKeyword("999路", 10, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The unknown line adds noResult after the earlier completed event.
        assertEquals(List.of(BusQuery.Event.completed, BusQuery.Event.noResult), events);
        assertEquals(0, query.getResultNumber());
    }
}
