/*
 * A list row for one category, built either directly, as for the local Favorites entry, or from a
 * server JSON object whose keys are named in Contracts.Category.
 */
package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.interfaces.Contracts;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    private int mId;
    private String mName;
    private String mImageUrl;

    public Category(int id, String name, String imageUrl) {
        mId = id;
        mName = name;
        mImageUrl = imageUrl;
    }

    /**
     * Parsing stops at the first missing key. For example, a missing name key keeps the parsed id
     * and leaves the name and image null, and the error is only printed.
     */
    public Category(JSONObject json) {
        try {
            mId = json.getInt(Contracts.Category.ID);
            mName = json.getString(Contracts.Category.NAME);
            mImageUrl = json.getString(Contracts.Category.IMAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
