/*
 * One instructor, used both for celebrities and for one-on-one instructors, parsed from a JSON
 * object. Id, name and description are required keys, and a missing one stops parsing, leaving the
 * later fields at their defaults.
 */
package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.interfaces.Contracts;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so it can be put in a Bundle; image stays null when the key is missing.
 */
public class Instructor implements Serializable {
    private int mId;
    private String mName;
    private String mDescription;
    private String mImage;

    public Instructor(JSONObject json) {
        try {
            mId = json.getInt(Contracts.Instructor.ID);
            mName = json.getString(Contracts.Instructor.NAME);
            mDescription = json.getString(Contracts.Instructor.DESCRIPTION);
            // isNull is also true for an explicit JSON null, so that case too leaves the image
            // null instead of throwing.
            if (!json.isNull(Contracts.Instructor.IMAGE)) {
                mImage = json.getString(Contracts.Instructor.IMAGE);
            }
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

    public String getDescription() {
        return mDescription;
    }

    public String getImage() {
        return mImage;
    }
}
