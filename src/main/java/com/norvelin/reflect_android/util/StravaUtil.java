/*
 * Connects a Strava account and uploads finished workouts, along the same path as FitbitUtil. That
 * path is browser authorization, a code exchange whose tokens TokenCallback stores, and an upload
 * that first refreshes an expired token. Nothing runs in the background for Strava, so its token
 * is refreshed only when a workout is uploaded.
 */
package com.norvelin.reflect_android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norvelin.reflect_android.model.AccessToken;
import com.norvelin.reflect_android.model.StravaWorkout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Strava connection: OAuth code exchange, tokens in preferences, activity upload.
 */
public class StravaUtil {
    private static final String TAG = "StravaUtilTag";
    private static final String CLIENT_ID = "STRAVA_CLIENT_ID";
    private static final String CLIENT_SECRET = "STRAVA_CLIENT_SECRET";
    private static final String REDIRECT_URI = "reflect-oauth://strava";
    /**
     * Private, so only this class reads these preferences; TOKEN_EXPIRATION holds epoch seconds.
     */
    private static final String ACCESS_TOKEN_KEY = "stravaAccessToken";
    private static final String REFRESH_TOKEN_KEY = "stravaRefreshToken";
    private static final String TOKEN_EXPIRATION = "stravaTokenExpiration";

    private static StravaClient getClient() {
        return new Retrofit.Builder()
                .baseUrl("https://www.strava.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(StravaClient.class);
    }

    /**
     * approval_prompt "auto" lets Strava skip the consent screen for an already approved app;
     * activity:write is the scope that allows creating activities.
     */
    public static void connect(Activity activity) {
        Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write")
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void getAccessToken(Context context, String code) {
        // The client id and secret travel as call arguments here, not as a Basic header as with
        // Fitbit.
        Call<AccessToken> call = getClient().getAccessToken(CLIENT_ID, CLIENT_SECRET, code, "authorization_code");
        // No listener, so a successful exchange only stores the tokens.
        call.enqueue(new TokenCallback(context, ACCESS_TOKEN_KEY, REFRESH_TOKEN_KEY, TOKEN_EXPIRATION, null));
    }

    public static boolean isRefreshTokenValid(Context context) {
        return PreferenceUtil.getStringPref(context, REFRESH_TOKEN_KEY) != null;
    }

    public static void disconnect(Context context) {
        PreferenceUtil.removePref(context, ACCESS_TOKEN_KEY);
        PreferenceUtil.removePref(context, REFRESH_TOKEN_KEY);
        // Only local preferences are cleared; there is no scheduled work to cancel.
        PreferenceUtil.removePref(context, TOKEN_EXPIRATION);
    }

    /**
     * Uploads the workout when an account is connected, refreshing an expired access token first.
     */
    public static void safeAddWorkout(Context context, String name, int duration, int calories) {
        if (!isRefreshTokenValid(context)) {
            Log.d(TAG, "safeAddWorkout: not connected");
            return;
        }
        // duration is in seconds here, unlike FitbitUtil's milliseconds, and it comes before
        // calories, so the arguments of the two safeAddWorkout methods must not be swapped.
        TokenCallback.TokenListener listener = accessToken -> addWorkout(accessToken, name, duration, calories);
        int expiration = PreferenceUtil.getIntPref(context, TOKEN_EXPIRATION);
        // The same seconds comparison as in FitbitUtil; otherwise the refreshed tokens are stored
        // and then the upload runs, and a failed refresh drops the upload.
        if (expiration > System.currentTimeMillis() / 1000) {
            listener.onToken(PreferenceUtil.getStringPref(context, ACCESS_TOKEN_KEY));
        } else {
            getClient().getRefreshToken(CLIENT_ID, CLIENT_SECRET, "refresh_token",
                    PreferenceUtil.getStringPref(context, REFRESH_TOKEN_KEY))
                    .enqueue(new TokenCallback(context, ACCESS_TOKEN_KEY, REFRESH_TOKEN_KEY, TOKEN_EXPIRATION, listener));
        }
    }

    private static void addWorkout(String accessToken, String name, int duration, int calories) {
        // 1000L makes the product a long, so 3600 s gives a start exactly one hour before now
        // without int overflow.
        Date start = new Date(System.currentTimeMillis() - duration * 1000L);
        // Formatted in the device's time zone with no offset suffix.
        String startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(start);
        getClient().createActivity("Bearer " + accessToken, name, "Workout", startDate, duration, calories)
                .enqueue(new Callback<StravaWorkout>() {
                    @Override
                    public void onResponse(Call<StravaWorkout> call, Response<StravaWorkout> response) {
                        // body() is null for error statuses, so the id is added only when Strava
                        // returned the created activity.
                        Log.d(TAG, "addWorkout: " + response.code()
                                + (response.body() != null ? " id " + response.body().getId() : ""));
                    }

                    @Override
                    public void onFailure(Call<StravaWorkout> call, Throwable t) {
                        Log.d(TAG, "addWorkout: FAILED " + t.getMessage());
                    }
                });
    }
}
