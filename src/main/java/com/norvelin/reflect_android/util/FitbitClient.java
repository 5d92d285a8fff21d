/*
 * Declares the Retrofit calls to Fitbit's Web API. Two form-encoded posts go to the token endpoint
 * and return an AccessToken, and one form post logs an activity and returns the raw body. Each
 * method returns a Call that the caller enqueues.
 */
package com.norvelin.reflect_android.util;

import com.norvelin.reflect_android.model.AccessToken;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit interface for https://api.fitbit.com/; the token calls take a Basic client header,
 * the activity call a Bearer token.
 */
public interface FitbitClient {
    /**
     * Trades a stored refresh token for a new token pair; FitbitUtil passes "refresh_token" as
     * grantType.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<AccessToken> getRefreshToken(@Header("Authorization") String authorization,
                                      @Field("grant_type") String grantType,
                                      @Field("refresh_token") String refreshToken);

    /**
     * Exchanges the authorization code; redirectUri must equal the one sent when the code was
     * requested.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<AccessToken> getAccessToken(@Header("Authorization") String authorization,
                                     @Field("client_id") String clientId,
                                     @Field("grant_type") String grantType,
                                     @Field("redirect_uri") String redirectUri,
                                     @Field("code") String code);

    /**
     * startTime is "HH:mm" and date is "yyyy-MM-dd"; the int fields go out as decimal form values.
     */
    @FormUrlEncoded
    @POST("1/user/-/activities.json")
    Call<ResponseBody> logActivity(@Header("Authorization") String authorization,
                                   @Field("activityName") String name,
                                   @Field("manualCalories") int calories,
                                   @Field("startTime") String startTime,
                                   @Field("durationMillis") int durationMillis,
                                   @Field("date") String date);
}
