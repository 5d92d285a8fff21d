/*
 * Caches the current user's ratings in a shared instance. updateRatings requests them through
 * NetworkUtil, parses the JSON array into UserRating objects and reports true or false through the
 * callback. addRating and setRatings change the cache locally.
 */
package com.norvelin.reflect_android.util.manager;

import android.content.Context;

import com.norvelin.reflect_android.interfaces.MainInterface;
import com.norvelin.reflect_android.model.UserRating;
import com.norvelin.reflect_android.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingsManager {
    private static RatingsManager INSTANCE;

    private ArrayList<UserRating> ratings;

    public static RatingsManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new RatingsManager();
        }
        return INSTANCE;
    }

    public void updateRatings(Context context, MainInterface.RatingCallback callback) {
        if(ratings != null) {
            // When ratings are already cached, the callback is told true right away, and the
            // request below is still made.
            callback.handleCallback(true);
        }

        // Requires a current user, whose id goes into the request path.
        int userId = CurrentUserManager.getInstance().getCurrentUser().getId();
        String url = "https://api.mirror-service.example/v1/ratings/user/" + userId;

        NetworkUtil.getInstance().getCall(context, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.handleCallback(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // A successful response without a body returns without calling the callback.
                    if (response.body() == null) {
                        return;
                    }
                    String jsonData = response.body().string();
                    try {
                        // The body must be a JSON array of objects, and each object is passed to
                        // the UserRating constructor.
                        JSONArray Jarray = new JSONArray(jsonData);
                        ArrayList<UserRating> ratings = new ArrayList<>();

                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject object = Jarray.getJSONObject(i);
                            ratings.add(new UserRating(object));
                        }

                        // The cache is replaced only after every element has parsed, so a parse
                        // error leaves the earlier ratings in place and reports false.
                        RatingsManager.this.ratings = ratings;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.handleCallback(false);
                        return;
                    }

                    callback.handleCallback(true);
                    return;
                }

                // Responses that are not successful are closed and reported as false.
                response.close();
                callback.handleCallback(false);
            }
        });
    }

//    Setters and Getters

    public ArrayList<UserRating> getRatings() {
        return ratings;
    }

    public void setRatings(ArrayList<UserRating> ratings) {
        this.ratings = ratings;
    }

    public void addRating(UserRating rating) {
        // Creates the list on first use, so a rating can be added before any fetch has filled the
        // cache.
        if(ratings == null) {
            ratings = new ArrayList<>();
        }

        ratings.add(rating);
    }
}
