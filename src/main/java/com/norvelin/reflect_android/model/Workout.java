/*
 * Represents one stored workout session parsed from a JSON object: optional top-level video
 * details plus a required nested workout object with the session's progress, results and
 * bookkeeping fields. Only the JSON constructor creates it. Afterwards the result fields calories,
 * rank, size, duration and avgHr can be overwritten through setters, while the rest are read-only.
 * Dates are kept as strings and parsed on request through DateUtil.
 */
package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.util.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Workout {
    public Workout(JSONObject json) {
        try {
            // The four video fields are read only as a group. If any key is missing, name, image
            // and instructor are set to null and length stays 0. For example, JSON with name,
            // image and instructor but no length keeps none of them.
            if (json.has("name") && json.has("image") && json.has("instructor") && json.has("length")) {
                name = json.getString("name");
                image = json.getString("image");
                instructor = json.getString("instructor");
                length = json.getInt("length");
            } else {
                name = null;
                image = null;
                instructor = null;
            }
            // This nested object is required. When it is missing, getJSONObject throws and every
            // field below keeps its default (false, 0 or null); a failure on a later key likewise
            // leaves the remaining fields unset. Some keys differ from the field names in case or
            // form, e.g. lastOp, _id and avgHR.
            JSONObject workout = json.getJSONObject("workout");
            finished = workout.getBoolean("finished");
            lastOP = workout.getInt("lastOp");
            lastHr = workout.getInt("lastHr");
            lastZone = workout.getInt("lastZone");
            lastBpm = workout.getInt("lastBpm");
            lastPercent = workout.getInt("lastPercent");
            id = workout.getString("_id");
            user = workout.getString("user");
            liveId = workout.getInt("liveId");
            createdAt = workout.getString("createdAt");
            updatedAt = workout.getString("updatedAt");
            __v = workout.getInt("__v");
            calories = workout.getInt("calories");
            rank = workout.getInt("rank");
            size = workout.getInt("size");
            duration = workout.getInt("duration");
            avgHr = workout.getInt("avgHR");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String name;
    private String image;
    private String instructor;
    private int length;
    private boolean finished;
    private int lastOP;
    private int lastHr;
    private int lastZone;
    private int lastBpm;
    private int lastPercent;
    private String id;
    private String user;
    private int liveId;
    private String createdAt;
    private String updatedAt;
    private int __v;
    private int calories;
    private int rank;
    private int size;
    private int duration;
    private int avgHr;

    /**
     * This one parses createdAt through DateUtil.stringToTimeZoneDate, while getCreatedAtDate and
     * getUpdatedAtDate use DateUtil.stringToDate. Callers comparing two dates should use the same
     * parser on both sides.
     */
    public Date getCreatedAtDateActual() {
        return DateUtil.stringToTimeZoneDate(createdAt);
    }

    public Date getCreatedAtDate() {
        return DateUtil.stringToDate(createdAt);
    }

    public Date getUpdatedAtDate() {
        return DateUtil.stringToDate(updatedAt);
    }

    //Getters

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getInstructor() {
        return instructor;
    }

    public int getLength() {
        return length;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getLastOP() {
        return lastOP;
    }

    public int getLastHr() {
        return lastHr;
    }

    public int getLastZone() {
        return lastZone;
    }

    public int getLastBpm() {
        return lastBpm;
    }

    public int getLastPercent() {
        return lastPercent;
    }

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public int getLiveId() {
        return liveId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int get__v() {
        return __v;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }
}
