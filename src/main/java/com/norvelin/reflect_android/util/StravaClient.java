/*
 * Declares Retrofit endpoints for an activity service: creating an activity with an Authorization
 * header, and the OAuth token exchange for an authorization code or a refresh token. Each method
 * sends its fields form-encoded and returns a Call, which the caller must execute or enqueue. The
 * base URL comes from the Retrofit instance that creates the client.
 */
package com.norvelin.reflect_android.util;

import com.norvelin.reflect_android.model.AccessToken;
import com.norvelin.reflect_android.model.StravaWorkout;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface StravaClient {
    @FormUrlEncoded
    @POST("api/v3/activities")
    Call<StravaWorkout> createActivity(@Header("Authorization") String authorization,
                                       @Field("name") String title,
                                       @Field("type") String exerciseType,
                                       @Field("start_date_local") String startDate,
                                       @Field("elapsed_time") Integer duration,
                                       @Field("calories") float calories);

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessToken> getAccessToken(@Field("client_id") String clientId,
                                     @Field("client_secret") String secret,
                                     @Field("code") String code,
                                     @Field("grant_type") String grantType);

    /**
     * Uses the same path as getAccessToken; the grant type field selects the exchange, and the
     * refresh token takes the place of the code.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessToken> getRefreshToken(@Field("client_id") String clientId,
                                      @Field("client_secret") String secret,
                                      @Field("grant_type") String grantType,
                                      @Field("refresh_token") String refreshToken);
}
