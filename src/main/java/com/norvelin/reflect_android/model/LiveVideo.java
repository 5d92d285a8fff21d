/*
 * Represents one scheduled live class parsed from JSON, with its start time normalized to a whole
 * minute at construction and helpers that derive display strings and live status from it. The JSON
 * constructor fills every field and then calls zeroOut, which rewrites date through DateUtil. The
 * time helpers later parse that stored date with DateUtil.stringToTimeZoneDate. The class is
 * Serializable, so all its fields travel with it when the object is passed whole.
 */
package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.util.DateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideo implements Serializable {
    public LiveVideo(int id, String date, int length, String image, String lsid, int explicit, int encore, String name, String video, String description, String instructor, String category, String createdAt, String updatedAt) {
        this.id = id;
        this.date = date;
        this.length = length;
        this.image = image;
        this.lsid = lsid;
        this.explicit = explicit;
        this.encore = encore;
        this.name = name;
        this.video = video;
        this.description = description;
        this.instructor = instructor;
        this.category = category;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Every key is required. A JSONException at any key leaves that field and the ones after it at
     * their defaults and prints the trace, but construction still completes. zeroOut runs in both
     * cases, after date has been read.
     */
    public LiveVideo(JSONObject json) {
        try {
            this.id = json.getInt("id");
            this.date = json.getString("date");
            this.length = json.getInt("length");
            this.image = json.getString("image");
            this.lsid = json.getString("lsid");
            this.explicit = json.getInt("explicit");
            this.encore = json.getInt("encore");
            this.name = json.getString("name");
            this.video = json.getString("video");
            this.description = json.getString("description");
            this.instructor = json.getString("instructor");
            this.category = json.getString("category");
            this.createdAt = json.getString("createdAt");
            this.updatedAt = json.getString("updatedAt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        zeroOut();
    }

    /**
     * Sets the seconds and milliseconds of date to 0 so the stored start falls on a whole minute,
     * e.g. 18:00:45.500 becomes 18:00:00.000. If date cannot be parsed, it is left as is.
     */
    private void zeroOut() {
        Calendar zero = Calendar.getInstance();
        Date temp = DateUtil.stringToDate(this.date);
        if (temp == null) return;
        zero.setTime(temp);
        zero.set(Calendar.SECOND, 0);
        zero.set(Calendar.MILLISECOND, 0);
        this.date = DateUtil.dateToString(zero.getTime());
    }

    private int id;
    /**
     * Kept as a string; after zeroOut its seconds and milliseconds are 0 whenever the original
     * text parsed.
     */
    private String date;
    private int length;
    private String image;
    private String lsid;
    private int explicit;
    private int encore;
    private String name;
    private String video;
    private String description;
    private String instructor;
    private String category;
    private String createdAt;
    private String updatedAt;

    /**
     * length is in seconds and the minutes are truncated, so 1799 gives "29 Min" and 59 gives "0
     * Min".
     */
    public String getFormattedLength() {
        int min = length / 60;
        return String.format(Locale.getDefault(), "%d Min", min);
    }

    /**
     * When date cannot be parsed, this formats the time until the current moment instead of
     * returning null.
     */
    public String getTimeUntilString() {
        Date thisDate = DateUtil.stringToTimeZoneDate(date);
        if (thisDate != null) {
            return DateUtil.timeUntilFormat(thisDate);
        }
        return DateUtil.timeUntilFormat(new Date());
    }

    public Date getDateActual() {
        return DateUtil.stringToTimeZoneDate(date);
    }

    /**
     * The window opens 2 minutes before the start and closes length seconds after it; the opening
     * is inclusive and the closing exclusive. For a start of 18:00 and a length of 1800, it
     * reports live from 17:58:00 up to but not including 18:30:00.
     */
    public boolean isLive() {
        Date start = new Date(getDateActual().getTime() - 2 * 60 * 1000);
        Date end = new Date(getDateActual().getTime() + (length) * 1000);
        Date now = new Date();
        return (start.compareTo(now) <= 0) && (end.compareTo(now) > 0);
    }

    /**
     * Formats the start as hour, minutes and an AM/PM marker, e.g. "6:05 PM" in an English locale.
     * Returns null when date cannot be parsed.
     */
    public String getLiveTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
        Date date = getDateActual();
        if (date != null) return sdf.format(date);
        else return null;
    }

    /**
     * Uses the same parsed start as isLive and getTimeUntilString, so all three agree on when the
     * class begins.
     */
    public long getTimeUntil() {
        return DateUtil.timeUntil(getDateActual());
    }

    // Getters

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public int getLength() {
        return length;
    }

    public String getImage() {
        return image;
    }

    public String getLsid() {
        return lsid;
    }

    public int getExplicit() {
        return explicit;
    }

    public int getEncore() {
        return encore;
    }

    public String getName() {
        return name;
    }

    public String getVideo() {
        return video;
    }

    public String getDescription() {
        return description;
    }

    public String getInstructor() {
        return instructor;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
