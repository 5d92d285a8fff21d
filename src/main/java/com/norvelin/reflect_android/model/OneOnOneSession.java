package com.norvelin.reflect_android.model;

import org.json.JSONObject;

/**
 * A calendar session of a one-on-one instructor. No field is read yet, so the record is kept as
 * it came.
 */
public class OneOnOneSession {
    private final JSONObject mJson;

    public OneOnOneSession(JSONObject json) {
        mJson = json;
    }
}
