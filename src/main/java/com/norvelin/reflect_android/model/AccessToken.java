/*
 * Holds the token fields of an OAuth response. The annotations map the JSON keys, there are no
 * setters, and absent keys leave the fields at 0 or null.
 */
package com.norvelin.reflect_android.model;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token response, filled by Retrofit's Gson converter.
 */
public class AccessToken {
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("refresh_token")
    private String mRefreshToken;
    @SerializedName("expires_in")
    private int mExpiresIn;
    @SerializedName("expires_at")
    private long mExpiresAt;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public long getExpiresAt() {
        return mExpiresAt;
    }
}
