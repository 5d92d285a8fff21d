/*
 * Turns the selected filter items into a query URL for filtered videos and runs a two-stage edit
 * of those selections. prepareForFilterChanges copies the confirmed sections into an altered list,
 * edits and clearFilter act on that copy, and confirmFilterChanges makes the copy the confirmed
 * set. getFilterUrl and getAlteredFilterUrl build the same kind of URL from either list, adding
 * the category chosen in SelectedCategoryManager.
 */
package com.norvelin.reflect_android.util.manager;

import android.util.Log;

import com.norvelin.reflect_android.adapter.section.FilterSection;
import com.norvelin.reflect_android.model.Category;
import com.norvelin.reflect_android.model.FilterItem;

import java.util.ArrayList;

/**
 * Manages the filter that dictates what is shown on the dashboard
 */
public class FilterManager {
    private static FilterManager INSTANCE;
    private static final String TAG = "FilterManagerTag";

    /**
     * The confirmed sections. getFilterUrl reads them, and prepareForFilterChanges copies from
     * them.
     */
    private ArrayList<FilterSection> filterSections;

    //Sections after being altered, but not yet confirmed
    private ArrayList<FilterSection> alteredFilterSections;

    public static FilterManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new FilterManager();
        }
        return INSTANCE;
    }

    public String getFilterUrl() {
        return getFilterUrl(filterSections);
    }

    public String getAlteredFilterUrl() {
        return getFilterUrl(alteredFilterSections);
    }

    /**
     * Sorts the ids of selected items into three lists by section id. It then appends the category
     * and each non-empty list as a bracketed, comma-separated parameter, in the order instructors,
     * types, times.
     */
    private String getFilterUrl(ArrayList<FilterSection> filterSections) {
        if(filterSections == null) {
            return null;
        }

        ArrayList<Integer> types = new ArrayList<>();
        ArrayList<Integer> instructors = new ArrayList<>();
        ArrayList<Integer> times = new ArrayList<>();

        for(FilterSection section: filterSections) {
            for(FilterItem item: section.getList()) {
                if(!item.isSelected()) {
                    continue;
                }
                //Section id -1 holds instructors, -2 holds times, any other holds types
                switch (section.getId()) {
                    case -1:
                        instructors.add(item.getId());
                        break;
                    case -2:
                        times.add(item.getId());
                        break;
                    default:
                        types.add(item.getId());
                        break;
                }
            }
        }

        // With no item selected, the result is null even when a category is chosen, just as it is
        // for a null section list.
        if(types.size() == 0 && instructors.size() == 0 && times.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.mirror-service.example/v1/filters/videos");
        builder.append("?");

        //Append category
        Category category = SelectedCategoryManager.getInstance().getSelectedCategory();
        if(category != null) {
            builder.append("category=" + category.getId());
        }

        //Append Instructors
        for(int i = 0; i < instructors.size(); i++) {
            if(i == 0) {
                //'?' has already been added
                builder.append("&instructors=[");
            } else {
                builder.append(",");
            }
            builder.append(instructors.get(i));
            if(i == instructors.size() - 1){
                builder.append("]");
            }
        }

        //Append Types
        for(int i = 0; i < types.size(); i++) {
            if(i == 0) {
                //'?' has already been added
                builder.append("&filters=[");
            } else {
                builder.append(",");
            }
            builder.append(types.get(i));
            if(i == types.size() - 1){
                builder.append("]");
            }
        }

        //Append Times
        for(int i = 0; i < times.size(); i++) {
            if(i == 0) {
                //'?' has already been added
                builder.append("&times=[");
            } else {
                builder.append(",");
            }
            builder.append(times.get(i));
            if(i == times.size() - 1){
                builder.append("]");
            }
        }

        Log.d(TAG, "getFilterUrl: " + builder.toString());

        return builder.toString();
    }

    /**
     * Starts an edit. The altered list holds copies of the confirmed sections and their items, so
     * selections and clears before confirmFilterChanges leave filterSections as they were. The
     * copies have no context or click listener: they are only read, never shown. With no
     * confirmed sections, any earlier altered list is left as it was.
     */
    public void prepareForFilterChanges() {
        if(filterSections == null) {
            return;
        }

        // A fresh list replaces any earlier altered list, so unconfirmed edits from a previous
        // round are dropped.
        alteredFilterSections = new ArrayList<>();
        for(FilterSection section: filterSections) {
            ArrayList<FilterItem> items = new ArrayList<>();
            for(FilterItem item: section.getList()) {
                items.add(new FilterItem(item));
            }
            alteredFilterSections.add(new FilterSection(null, section.getId(), section.getTitle(), items, null));
        }
    }

    public void confirmFilterChanges() {
        if(alteredFilterSections == null) {
            return;
        }

        // The confirmed list now holds the same section objects as the altered list. Until
        // prepareForFilterChanges makes new copies, changes to the altered sections also change
        // the confirmed filter.
        filterSections = new ArrayList<>();
        filterSections.addAll(alteredFilterSections);
    }
    
    public void clearFilter() {
        if(alteredFilterSections == null) {
            return;
        }
        
        // Clears only the pending copy. The confirmed selections, and the URL built from them,
        // stay as they are until confirmFilterChanges.
        for(int i = 0; i < alteredFilterSections.size(); i++) {
            alteredFilterSections.get(i).clearSelected();
        }
    }

    /**
     * Debug output: logs the selected flag of every confirmed item in section order, each followed
     * by a comma.
     */
    public void logTest() {
        if(filterSections == null) {
            Log.d(TAG, "logTest: no filter");
            return;
        }

        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < filterSections.size(); i++) {
            for(FilterItem item: filterSections.get(i).getList()) {
                builder.append(item.isSelected());
                builder.append(", ");
            }
        }

        Log.d(TAG, "logTest: " + builder.toString());
    }

    public ArrayList<FilterSection> getFilterSections() {
        return filterSections;
    }

    public void setFilterSections(ArrayList<FilterSection> filterSections) {
        this.filterSections = filterSections;
    }

    public ArrayList<FilterSection> getAlteredFilterSections() {
        return alteredFilterSections;
    }

    /**
     * Replaces the pending list directly, without the copying done by prepareForFilterChanges.
     */
    public void setAlteredFilterSections(ArrayList<FilterSection> alteredFilterSections) {
        this.alteredFilterSections = alteredFilterSections;
    }
}
