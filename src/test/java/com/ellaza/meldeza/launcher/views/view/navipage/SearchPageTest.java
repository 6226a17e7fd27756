/*
 * Robolectric tests of the map's search page, opened by search() on top of MapPageTest.map() with
 * the car in Beijing. One test types a keyword and follows a suggestion; the other lists dealers
 * through a type button, with results read from the list views and their first row's text.
 */
package com.ellaza.meldeza.launcher.views.view.navipage;

import static com.ellaza.meldeza.launcher.views.view.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ellaza.meldeza.launcher.views.view.Launch;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search page: suggestions while typing, the 4S dealers of a brand. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
    @After
    public void end() {
        Launch.end();
    }

    /** The car in Beijing, the map shown and its search page opened. */
    private static Device.Phone search() throws Exception {
        // Reuses the map test's setup so the results are ranked from the same fix.
        Device.Phone phone = MapPageTest.map();
        phone.command("click map_search");
        return phone;
    }

    @Test
    public void whatIsTypedIsSuggestedAndASuggestionTappedIsSearched() throws Exception {
        Device.Phone phone = search();
        phone.command("text search_edit 朝阳");
        ListView suggests = (ListView) phone.view("search_suggest_list");
        assertTrue(suggests.isShown());
        assertEquals("朝阳公园停车场", suggests.getItemAtPosition(1));
        // Picks the same position read above, so the search runs for that suggestion's text.
        phone.command("item search_suggest_list 1");
        // Picking a suggestion hides the suggestion list.
        assertFalse(suggests.isShown());
        assertEquals("1. 朝阳公园停车场", text(phone, "result_name"));
    }

    @Test
    public void theDealersOfTheBrandTypedAreListedNearestFirst() throws Exception {
        Device.Phone phone = search();
        phone.command("text search_edit 大众");
        // The typed brand narrows the 4S type search; 3 dealers are listed with the nearest first.
        phone.command("click search_type_4s");
        assertEquals(3, ((ListView) phone.view("result_list")).getCount());
        assertEquals("1. 星光汽车4S店", text(phone, "result_name"));
    }
}
