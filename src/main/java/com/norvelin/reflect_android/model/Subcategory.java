/*
 * A celebrity subcategory parsed from the literal keys id, name and count. A missing key stops
 * parsing there, so a missing name leaves the name null and the count 0.
 */
package com.norvelin.reflect_android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Subcategory {
    private int mId;
    private String mName;
    private int mCount;

    public Subcategory(JSONObject json) {
        try {
            mId = json.getInt("id");
            mName = json.getString("name");
            mCount = json.getInt("count");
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

    public int getCount() {
        return mCount;
    }
}
