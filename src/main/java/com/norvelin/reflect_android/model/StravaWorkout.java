package com.norvelin.reflect_android.model;

import com.google.gson.annotations.SerializedName;

/**
 * The activity Strava returns after createActivity, filled by Retrofit's Gson converter.
 */
public class StravaWorkout {
    @SerializedName("id")
    private long mId;

    public long getId() {
        return mId;
    }
}
