/*
 * Connects a Fitbit account and logs finished workouts to it. connect opens the browser sign-in,
 * and getAccessToken trades the returned code for tokens, which TokenCallback stores under the
 * three preference keys before FitbitWorker is scheduled. safeAddWorkout reads those keys,
 * refreshes the token when the stored expiry has passed, and then addWorkout posts the activity.
 * disconnect clears the keys and cancels the worker.
 */
package com.norvelin.reflect_android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fitbit connection: OAuth code exchange, tokens in preferences (refreshed by FitbitWorker),
 * activity logging.
 */
public class FitbitUtil {
    private static final String TAG = "FitbitUtilTag";
    private static final String CLIENT_ID = "FITBIT_CLIENT_ID";
    private static final String CLIENT_SECRET = "FITBIT_CLIENT_SECRET";
    private static final String REDIRECT_URI = "fitnation-oauth://fitbit";
    private static final String WORK_NAME = "FitbitWorker";
    /**
     * These three public keys are the only record of the connection; TOKEN_EXPIRATION holds epoch
     * seconds.
     */
    public static final String ACCESS_TOKEN_KEY = "fitbitAccessToken";
    public static final String REFRESH_TOKEN_KEY = "fitbitRefreshToken";
    public static final String TOKEN_EXPIRATION = "fitbitTokenExpiration";

    /**
     * A new Retrofit client is built on every call; nothing is cached between requests.
     */
    private static FitbitClient getClient() {
        return new Retrofit.Builder()
                .baseUrl("https://api.fitbit.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FitbitClient.class);
    }

    /**
     * NO_WRAP keeps the header on one line; "id:secret" would become "Basic aWQ6c2VjcmV0".
     */
    private static String getBasicAuth() {
        String credentials = CLIENT_ID + ":" + CLIENT_SECRET;
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Opens the authorization page in a browser; the code comes back through REDIRECT_URI and has
     * to be passed to getAccessToken.
     */
    public static void connect(Activity activity) {
        Uri uri = Uri.parse("https://www.fitbit.com/oauth2/authorize").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("scope", "activity")
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Exchanges the code and, once the tokens are stored, schedules FitbitWorker to refresh them
     * every 6 hours (a Fitbit access token lasts 8).
     */
    public static void getAccessToken(Context context, String code) {
        // The application context is kept because the callback outlives this call and should not
        // hold an activity.
        Context appContext = context.getApplicationContext();
        getClient().getAccessToken(getBasicAuth(), CLIENT_ID, "authorization_code", REDIRECT_URI, code)
                .enqueue(new TokenCallback(appContext, ACCESS_TOKEN_KEY, REFRESH_TOKEN_KEY, TOKEN_EXPIRATION, accessToken -> {
                    // Built inside the listener, so the worker is scheduled only after a
                    // successful exchange has stored the tokens; the initial delay keeps the first
                    // run from firing at once.
                    PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(FitbitWorker.class, 6, TimeUnit.HOURS)
                            .setInitialDelay(6, TimeUnit.HOURS)
                            .build();
                    // REPLACE means connecting again restarts the six-hour cycle instead of adding
                    // a second worker.
                    WorkManager.getInstance(appContext)
                            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, request);
                }));
    }

    /**
     * Only checks that a refresh token is stored; whether Fitbit still accepts it is not tested.
     */
    public static boolean isRefreshTokenValid(Context context) {
        return PreferenceUtil.getStringPref(context, REFRESH_TOKEN_KEY) != null;
    }

    public static void disconnect(Context context) {
        PreferenceUtil.removePref(context, ACCESS_TOKEN_KEY);
        PreferenceUtil.removePref(context, REFRESH_TOKEN_KEY);
        PreferenceUtil.removePref(context, TOKEN_EXPIRATION);
        // Tokens are only forgotten locally; nothing is sent to Fitbit.
        WorkManager.getInstance(context.getApplicationContext()).cancelUniqueWork(WORK_NAME);
    }

    /**
     * Logs the workout when an account is connected, refreshing an expired access token first.
     */
    public static void safeAddWorkout(Context context, String name, int calories, int durationMillis) {
        if (!isRefreshTokenValid(context)) {
            Log.d(TAG, "safeAddWorkout: not connected");
            return;
        }
        TokenCallback.TokenListener listener = accessToken -> addWorkout(accessToken, name, calories, durationMillis);
        // The expiry is in epoch seconds, so it is compared with the current time divided by 1000;
        // an expiry of 5000 at a current time of 4999 s uses the stored token.
        int expiration = PreferenceUtil.getIntPref(context, TOKEN_EXPIRATION);
        if (expiration > System.currentTimeMillis() / 1000) {
            listener.onToken(PreferenceUtil.getStringPref(context, ACCESS_TOKEN_KEY));
        } else {
            // After a refresh, the new tokens are stored before the listener posts the workout; if
            // the refresh fails, the workout is not logged.
            getClient().getRefreshToken(getBasicAuth(), "refresh_token",
                    PreferenceUtil.getStringPref(context, REFRESH_TOKEN_KEY))
                    .enqueue(new TokenCallback(context, ACCESS_TOKEN_KEY, REFRESH_TOKEN_KEY, TOKEN_EXPIRATION, listener));
        }
    }

    private static void addWorkout(String accessToken, String name, int calories, int durationMillis) {
        // The workout is logged after it ends, so its start is now minus its length: 1,800,000 ms
        // at 18:30 gives startTime "18:00".
        Date start = new Date(System.currentTimeMillis() - durationMillis);
        String startTime = new SimpleDateFormat("HH:mm", Locale.US).format(start);
        // Both fields use the device's time zone and the start's day, so a workout running past
        // midnight is dated the day it began.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start);
        getClient().logActivity("Bearer " + accessToken, name, calories, startTime, durationMillis, date)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit also calls onResponse for error statuses; the status code is
                        // only logged.
                        Log.d(TAG, "addWorkout: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "addWorkout: FAILED " + t.getMessage());
                    }
                });
    }
}
