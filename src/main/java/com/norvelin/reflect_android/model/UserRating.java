package com.norvelin.reflect_android.model;

import com.norvelin.reflect_android.interfaces.Contracts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's own vote on a video: ratingsUp 1 is a thumbs up, ratingsDown 1 a thumbs down.
 */
public class UserRating {
    private int mVideoId;
    private boolean mLiked;

    public UserRating(int videoId, boolean liked) {
        mVideoId = videoId;
        mLiked = liked;
    }

    public UserRating(JSONObject json) {
        try {
            mVideoId = json.getInt(Contracts.UserRating.VIDEO);
            mLiked = json.getInt(Contracts.UserRating.UP) > 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getVideoId() {
        return mVideoId;
    }

    public boolean getLiked() {
        return mLiked;
    }
}
