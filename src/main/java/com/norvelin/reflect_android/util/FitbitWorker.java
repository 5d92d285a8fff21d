/*
 * Runs as a WorkManager task that refreshes an OAuth access token. doWork starts an asynchronous
 * Retrofit token request and blocks the worker thread on a one-count latch until a callback
 * records the outcome. On success the callback writes the new access token, the new refresh token
 * and an expiry time in epoch seconds to preferences through PreferenceUtil. mResult is written on
 * the callback thread and read by doWork after the latch opens, and the countDown/await pair
 * orders that write before the read.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norvelin.reflect_android.model.AccessToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

public class FitbitWorker extends Worker {
    private static final String TAG = "FitbitWorkerTag";

    /**
     * One-shot latch for one worker run: each callback path counts it down once, which releases
     * doWork.
     */
    private final CountDownLatch mDone = new CountDownLatch(1);
    /**
     * Every callback path sets this before countDown, so it is non-null when doWork returns it
     * after a normal await.
     */
    private Result mResult;

    public FitbitWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The token request is asynchronous, so this waits for its response and returns the
        // refresh outcome.
        getRefreshToken(getApplicationContext());
        try {
            mDone.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait before mResult may be set, so retry is returned instead
            // of reading it.
            return Result.retry();
        }
        return mResult; // (Returning RETRY tells WorkManager to try this task again later; FAILURE says not to try again.)
    }

    private void getRefreshToken(Context context) {
//        Build a client for requesting a new access token
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://api.fitbit.com/")
                .addConverterFactory(GsonConverterFactory.create());

        // Retrofit builds an implementation of the FitbitClient interface bound to the base URL
        // above.
        FitbitClient client = builder.build().create(FitbitClient.class);

        String credentials = "FITBIT_CLIENT_ID:FITBIT_CLIENT_SECRET";
        // HTTP Basic auth: client id and secret joined by a colon and Base64-encoded. NO_WRAP
        // keeps the value on one line, because a trailing newline would break the header.
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        // Uses the refresh token saved by an earlier successful run; this is null if none has been
        // stored.
        String refreshToken = PreferenceUtil.getStringPref(context, FitbitUtil.REFRESH_TOKEN_KEY);
        // The refresh_token grant type asks the endpoint to exchange the stored refresh token for
        // a new token pair.
        Call<AccessToken> call = client.getRefreshToken(auth, "refresh_token", refreshToken);
//        Enqueue the request
        call.enqueue(new Callback<AccessToken>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                Log.d(TAG, "onResponse: " + response.toString());
                // HTTP error responses fail this run; only transport failures in onFailure are
                // retried.
                if (response.isSuccessful() && response.body() != null) {
                    Log.d(TAG, "onResponse: SUCCESS");
                    String accessToken = response.body().getAccessToken();
                    String refreshToken = response.body().getRefreshToken();
                    // Absolute expiry in epoch seconds is the current milliseconds divided by
                    // 1000, plus the lifetime in seconds. For example, a clock at 1,700,000,000 s
                    // with expiresIn 28800 stores 1,700,028,800.
                    int expiresAt = (int) (new Date().getTime() / 1000) + response.body().getExpiresIn();
                    PreferenceUtil.setStringPref(context, FitbitUtil.ACCESS_TOKEN_KEY, accessToken);
                    // The refresh token in the response replaces the stored one, so the next run
                    // sends the newest token.
                    PreferenceUtil.setStringPref(context, FitbitUtil.REFRESH_TOKEN_KEY, refreshToken);
                    PreferenceUtil.setIntPref(context, FitbitUtil.TOKEN_EXPIRATION, expiresAt);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                    Date currentDate = new Date();
                    Date expirationDate = new Date();
                    // Takes the body's own expiresAt in seconds and multiplies by 1000L, so the
                    // milliseconds are computed as a long.
                    expirationDate.setTime(response.body().getExpiresAt() * 1000L);

                    String result = "current: " + dateFormat.format(currentDate) + " expiresAt: " + dateFormat.format(expirationDate);
                    // Records this run's times under a separate key; the token values stored above
                    // do not depend on it.
                    PreferenceUtil.setStringPref(context, "Fitbit_worker_test", result);
                    mResult = Result.success();
                } else {
                    Log.d(TAG, "onResponse: FAILED");
                    mResult = Result.failure();
                }
                // Released only after mResult is set, so doWork always reads this run's outcome.
                mDone.countDown();
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<AccessToken> call, Throwable t) {
                Log.d(TAG, "onFailure: FAILED");
                // WorkManager runs this task again later, with its backoff.
                mResult = Result.retry();
                mDone.countDown();
            }
        });
    }
}
