/*
 * Tests offline place lookups on the engine started by Engines: a keyword search in a city with
 * paging, a search with no result, a nearby search through PoiQuery ordered by distance, and
 * suggestions. Results and events come through the main looper, so each test idles it after
 * starting a query and then reads the results.
 */
package com.ellaza.poiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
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
public class PoiSearchTest {

    /** Near 三里屯, Beijing. */
    private static final Point CENTER = new Point(11645500, 3993500);

    /**
     * A fresh list for each test, filled by the listener of PoiSearch.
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

    /**
     * Runs the tasks due now on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the loaded page's items are read, getCurrentPoiNum of them.
     */
    private static List<String> names(PoiSearch search) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < search.getCurrentPoiNum(); i++) {
            names.add(search.getPoiItemByIndex(i).name);
        }
        return names;
    }

    @Test
    public void keywordSearchInACityComesAPageAtATime() {
        PoiSearch search = new PoiSearch();
        assertTrue(search.setCity("北京"));
        // A page size of 3 over 4 results gives a first page of 3 and a second page of 1.
        search.setPageSize(3);
        search.setListener(events::add);
        search.searchWithKeyword("加油站");
        idle();
        assertTrue(events.contains(PoiSearch.Event.pageLoaded));
        assertEquals(4, search.getTotalPoiItemSum());
        List<String> first = names(search);
        assertEquals(3, first.size());
        assertTrue(search.hasNextPage());

        search.loadNextPage();
        idle();
        List<String> second = names(search);
        assertEquals(1, second.size());
        // The second page brings a new station rather than repeating one from the first.
        assertFalse(first.contains(second.get(0)));
        assertFalse(search.hasNextPage());
        // Shanghai's stations are not among them
        assertFalse(first.contains("陆家嘴加油站"));
    }

    @Test
    public void aSearchWithoutResultsFailsWithNoResult() {
        PoiSearch search = new PoiSearch();
        search.setCity("上海");
        search.setListener(events::add);
        search.searchWithKeyword("火车站");
        idle();
        // The only event is queryFailed, with no pageLoaded before it.
        assertEquals(List.of(PoiSearch.Event.queryFailed), events);
        assertEquals(PoiSearch.Error.noResult, search.getError());
        assertEquals(0, search.getCurrentPoiNum());
        // setCity refuses 拉萨, though it accepted 北京 and 上海 above.
        assertFalse(search.setCity("拉萨"));
    }

    @Test
    public void nearbySearchFindsTheNearestWithinTheRangeFirst() throws Exception {
        List<Integer> pages = new ArrayList<>();
        PoiQuery query = PoiQuery.getInstance();
        query.init(new PoiQueryInitParams(0, 50, 10000, PoiQuery.Mode.offline,
                (eventType, errType, extra) -> pages.add(eventType), 2, 0, 0, null));
        // The range is in metres, the same unit as the result distances checked below.
        query.setQueryParams(PoiQuery.PoiQueryParamsType.offlineRange, 3000);
        query.queryNearbyKeyword("停车场", CENTER, null);
        idle();
        assertTrue(pages.contains(PoiQuery.Event.pageLoaded));
        // two car parks lie within 3 km; 朝阳公园 is the nearer
        assertEquals(2, query.getTotalResultNumber());
        // The first result of the page is the nearest, and the last is still within the 3000 m
        // range.
        PoiFavoriteInfo nearest = query.getResultAsPoiFavoriteInfo(query.getCurrentPageFirstResultIndex());
        assertEquals("朝阳公园停车场", nearest.fav.name);
        PoiFavoriteInfo other = query.getResultAsPoiFavoriteInfo(query.getCurrentPageLastResultIndex());
        assertTrue(nearest.distance <= other.distance && other.distance <= 3000);
    }

    @Test
    public void suggestionsBeginWithWhatWasTyped() {
        List<Integer> errors = new ArrayList<>();
        PoiSuggest suggest = new PoiSuggest();
        suggest.setCity("北京");
        suggest.setListener(errors::add);
        suggest.searchWithKeyword("朝阳");
        idle();
        // The listener gets exactly one callback, carrying Error.none.
        assertEquals(List.of(PoiSuggest.Error.none), errors);
        assertEquals(3, suggest.getPoiItemNum());
        assertTrue(suggest.getPoiItemByIndex(0).name.startsWith("朝阳"));
    }
}
