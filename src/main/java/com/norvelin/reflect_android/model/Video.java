/*
 * Describes one video, built from explicit values or a JSON object, with helpers for a minute
 * label and a recent-upload check. Equality and hashing use id, name and instructor together. A
 * HashSet or HashMap therefore treats two videos whose three values match as one entry, even if
 * their other fields differ. isNew and getCreatedAtDateActual both parse createdAt through
 * DateUtil.stringToTimeZoneDate.
 */
package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable {
    private int id;
    private String name;
    private String videoUrl;
    private String image;
    private int explicit;
    private int length;
    private int subcategory;
    private String createdAt;
    private String category;
    private String instructor;
    private String description;

    /**
     * Sets ten fields; description is not a parameter, so it stays null for objects made this way.
     */
    public Video(int id, String name, String videoUrl, String image, int explicit, int length, int subcategory, String createdAt, String category, String instructor) {
        this.id = id;
        this.name = name;
        this.videoUrl = videoUrl;
        this.image = image;
        this.explicit = explicit;
        this.length = length;
        this.subcategory = subcategory;
        this.createdAt = createdAt;
        this.category = category;
        this.instructor = instructor;
    }

    /**
     * Reads the lower-case key videourl into videoUrl. A JSONException at any key leaves that
     * field and later ones at their defaults and is only printed.
     */
    public Video(JSONObject json) {
        try {
            this.id = json.getInt("id");
            this.name = json.getString("name");
            this.videoUrl = json.getString("videourl");
            this.image = json.getString("image");
            this.explicit = json.getInt("explicit");
            this.length = json.getInt("length");
            this.subcategory = json.getInt("subcategory");
            this.createdAt = json.getString("createdAt");
            this.category = json.getString("category");
            this.instructor = json.getString("instructor");
            this.description = json.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * length is in seconds and truncated to whole minutes, so 90 gives "1 Min".
     */
    public String getFormattedLength() {
        int min = length / 60;
        return String.format(Locale.getDefault(), "%d Min", min);
    }

    /**
     * Equality uses only id, name and instructor, and so does hashCode. This object's name and
     * instructor must be non-null.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof Video) {
            return this.id == ((Video) object).id
                    && this.name.equals(((Video) object).name)
                    && this.instructor.equals(((Video) object).instructor);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, instructor);
    }

    /**
     * True when createdAt is strictly later than this moment 7 calendar days ago: a video created
     * 6 days ago gives true, one created 8 days ago gives false. createdAt must parse, because the
     * result of getCreatedAtDateActual is used directly.
     */
    public boolean isNew() {
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DATE, -7);
        return getCreatedAtDateActual().after(week.getTime());
    }

    public Date getCreatedAtDateActual() {
        return DateUtil.stringToTimeZoneDate(createdAt);
    }

    // Getters

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImage() {
        return image;
    }

    public int getExplicit() {
        return explicit;
    }

    public int getLength() {
        return length;
    }

    public int getSubcategory() {
        return subcategory;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCategory() {
        return category;
    }

    public String getInstructor() {
        return instructor;
    }

    public String getDescription() {
        return description;
    }
}
