/*
 * Retrofit callback for token responses from both services; the three key names the caller passes
 * decide which service's preferences get written. It turns the lifetime in the response into an
 * absolute expiry in epoch seconds, which both safeAddWorkout methods compare against.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;
import android.util.Log;

import com.norvelin.reflect_android.model.AccessToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores the tokens of a successful token response under the service's preference keys, as
 * FitbitWorker does, then hands the access token on to the listener, if there is one. Shared by
 * StravaUtil and FitbitUtil.
 */
class TokenCallback implements Callback<AccessToken> {
    private static final String TAG = "TokenCallbackTag";

    /**
     * Called with the new access token only after all three values have been written.
     */
    interface TokenListener {
        void onToken(String accessToken);
    }

    private final Context mContext;
    private final String mAccessTokenKey;
    private final String mRefreshTokenKey;
    private final String mExpirationKey;
    private final TokenListener mListener;

    TokenCallback(Context context, String accessTokenKey, String refreshTokenKey, String expirationKey,
                  TokenListener listener) {
        mContext = context;
        mAccessTokenKey = accessTokenKey;
        mRefreshTokenKey = refreshTokenKey;
        mExpirationKey = expirationKey;
        mListener = listener;
    }

    @Override
    public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
        Log.d(TAG, "token: " + response.code());
        AccessToken token = response.body();
        // An error status or an empty body leaves the stored tokens as they were and skips the
        // listener.
        if (!response.isSuccessful() || token == null) {
            return;
        }
        // Relative lifetime turned into absolute seconds: at 1000 s with expires_in 3600, the
        // stored value is 4600.
        int expiresAt = (int) (System.currentTimeMillis() / 1000) + token.getExpiresIn();
        PreferenceUtil.setStringPref(mContext, mAccessTokenKey, token.getAccessToken());
        PreferenceUtil.setStringPref(mContext, mRefreshTokenKey, token.getRefreshToken());
        PreferenceUtil.setIntPref(mContext, mExpirationKey, expiresAt);
        if (mListener != null) {
            mListener.onToken(token.getAccessToken());
        }
    }

    @Override
    public void onFailure(Call<AccessToken> call, Throwable t) {
        // Network failures are only logged; the listener is not called.
        Log.d(TAG, "token: FAILED " + t.getMessage());
    }
}
