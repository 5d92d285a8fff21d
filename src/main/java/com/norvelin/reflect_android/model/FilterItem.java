package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.interfaces.Contracts;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterItem {
    private int mId;
    private String mName;
    private boolean mSelected;

    public FilterItem(JSONObject json) {
        try {
            mId = json.getInt(Contracts.Filter.FILTER_ID);
            mName = json.getString(Contracts.Filter.FILTER_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A copy with the same id, name and selection, for an edit that must leave this item as it is.
     */
    public FilterItem(FilterItem item) {
        mId = item.mId;
        mName = item.mName;
        mSelected = item.mSelected;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
