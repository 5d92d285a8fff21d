package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.util.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A calendar session of a one-on-one instructor: its id, when it starts, its title and its price.
 */
public class OneOnOneSession {
    private int id;
    private Date start;
    private String title;
    private double price;

    /**
     * Parsing stops at the first missing key, leaving later fields at 0 or null.
     */
    public OneOnOneSession(JSONObject json) {
        try {
            this.id = json.getInt("id");
            this.start = DateUtil.stringToDate(json.getString("start"));
            this.title = json.getString("title");
            this.price = json.getDouble("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public Date getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }
}
