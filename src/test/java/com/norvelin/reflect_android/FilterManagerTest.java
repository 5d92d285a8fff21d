/*
 * Drives FilterManager's two-stage edit. It sets sections, calls prepareForFilterChanges to get an
 * altered copy, selects items in that copy and reads getAlteredFilterUrl, then calls
 * confirmFilterChanges so that getFilterUrl returns the same URL. The URL's category comes from
 * SelectedCategoryManager. The test also sends the built URLs to the backend through AppTest and
 * checks the video lengths that come back.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvelin.reflect_android.adapter.section.FilterSection;
import com.norvelin.reflect_android.model.Category;
import com.norvelin.reflect_android.model.FilterItem;
import com.norvelin.reflect_android.util.manager.FilterManager;
import com.norvelin.reflect_android.util.manager.SelectedCategoryManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class FilterManagerTest extends AppTest {

    /**
     * Expected base URL for category id 2, the category the test selects.
     */
    private static final String URL = "https://api.mirror-service.example/v1/filters/videos?category=2";

    /**
     * Builds a section with the given id and one FilterItem per item id, named "f" plus the id.
     */
    private static FilterSection section(int id, int... items) throws Exception {
        ArrayList<FilterItem> list = new ArrayList<>();
        for (int item : items) list.add(new FilterItem(new JSONObject().put("filterId", item).put("filterName", "f" + item)));
        return new FilterSection(app(), id, "s" + id, list, null);
    }

    /**
     * Selects by list position, not by filter id.
     */
    private static void select(FilterSection section, int index) {
        section.getList().get(index).setSelected(true);
    }

    /**
     * Fetches the URL as ALEX and returns each video's length in response order.
     */
    private static List<Integer> videoLengths(String url) throws Exception {
        JSONArray videos = new JSONArray(backend("GET", url, null, ALEX));
        List<Integer> lengths = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) lengths.add(videos.getJSONObject(i).getInt("length"));
        return lengths;
    }

    @Test
    public void filterUrlListsSelectedItemsInOrderAndLeavesOutEmptyParts() throws Exception {
        FilterManager manager = FilterManager.getInstance();
        SelectedCategoryManager.getInstance().setSelectedCategory(new Category(2, "Strength", null));
        // With no sections set, there is no URL.
        assertNull(manager.getFilterUrl());
        // The asserted URLs tie section id 1 to "filters", -1 to "instructors" and -2 to "times".
        FilterSection types = section(1, 1, 2, 3), instructors = section(-1, 1, 2), times = section(-2, 600, 1200);
        manager.setFilterSections(new ArrayList<>(List.of(types, instructors, times)));
        // Sections with nothing selected still give null.
        assertNull(manager.getFilterUrl());

        manager.prepareForFilterChanges();
        List<FilterSection> edit = manager.getAlteredFilterSections();
        select(edit.get(2), 1);
        assertEquals(URL + "&times=[1200]", manager.getAlteredFilterUrl());
        // Selections in the altered copy do not reach the confirmed URL until
        // confirmFilterChanges.
        assertNull(manager.getFilterUrl());
        select(edit.get(0), 2);
        select(edit.get(0), 1);
        select(edit.get(1), 0);
        select(edit.get(1), 1);
        select(edit.get(2), 0);
        // Item 3 was selected before item 2, yet the list reads [2,3], so items follow list order.
        // The parts come out as instructors, filters, times, which is not the section order.
        String full = URL + "&instructors=[1,2]&filters=[2,3]&times=[600,1200]";
        assertEquals(full, manager.getAlteredFilterUrl());
        manager.confirmFilterChanges();
        assertEquals(full, manager.getFilterUrl());
        assertEquals(List.of(1195, 600), videoLengths(full));

        manager.prepareForFilterChanges();
        // clearFilter clears only the altered copy. The altered URL becomes null and the confirmed
        // URL stays as it was.
        manager.clearFilter();
        assertNull(manager.getAlteredFilterUrl());
        assertEquals(full, manager.getFilterUrl());
        // Index 2 of the first section is filter id 3.
        select(manager.getAlteredFilterSections().get(0), 2);
        assertEquals(URL + "&filters=[3]", manager.getAlteredFilterUrl());
        assertEquals(List.of(1790, 1195), videoLengths(URL + "&filters=[3]"));
    }
}
