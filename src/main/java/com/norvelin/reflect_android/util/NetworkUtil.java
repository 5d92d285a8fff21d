/*
 * Sends HTTP requests through one shared OkHttpClient held by a lazily created singleton, and
 * offers a static connectivity check. Each request method builds a Request with an Authorization
 * header and enqueues it, so the method returns at once and the caller's Callback runs on an
 * OkHttp thread. loginRequest uses Basic credentials and getUserData uses a bearer token passed in
 * by the caller. The get, post and delete helpers read their bearer token from the preference
 * stored under lastUser.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetworkUtil {
    private static final String TAG = "NetworkUtilTag";
    private OkHttpClient client;
    private static NetworkUtil INSTANCE;

    /**
     * The first call creates the instance; later calls return the same one, so all requests share
     * one client and its connection pool.
     */
    public static NetworkUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetworkUtil(new OkHttpClient());
        }
        return INSTANCE;
    }

    private NetworkUtil(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Returns false when the connectivity service or the active network is missing; otherwise it
     * reports whether the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        }
        return false;
    }

    public void loginRequest(String url, String username, String password, Callback callback) {
        String loginCredentials = username + ":" + password;
        // Basic auth sends username and password joined by a colon and Base64-encoded. NO_WRAP
        // avoids a trailing newline that would break the header value.
        String authHeader = "Basic " + Base64.encodeToString(loginCredentials.getBytes(), Base64.NO_WRAP);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", authHeader)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public void getUserData(String token, Callback callback) {
        String loginHeader = "Bearer " + token;
        Request request = new Request.Builder()
                .url("https://api.company.example/v1/login")
                .addHeader("Authorization", loginHeader)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public void getCall(Context context, String url, Callback callback){
        // If no lastUser preference is stored, getStringPref returns null and the header becomes
        // the text "Bearer null".
        String loginHeader = "Bearer " + PreferenceUtil.getStringPref(context, "lastUser");
        Log.d(TAG, "getCall: " + url);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", loginHeader)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public void postCall(Context context, String url, String jsonString, Callback callback){
        String loginHeader = "Bearer " + PreferenceUtil.getStringPref(context, "lastUser");
        Log.d(TAG, "postCall: " + url);

        // The body is sent as UTF-8 JSON, so jsonString must already be serialized.
        RequestBody body = RequestBody.create(
                jsonString,
                MediaType.parse("application/json; charset=utf-8")
        );

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", loginHeader)
                .tag("")
                .post(body)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public void deleteCallWithBody(Context context, String url, String jsonString, Callback callback){
        String loginHeader = "Bearer " + PreferenceUtil.getStringPref(context, "lastUser");

        RequestBody body = RequestBody.create(
                jsonString,
                MediaType.parse("application/json; charset=utf-8")
        );

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", loginHeader)
                .delete(body)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public void deleteCall(Context context, String url, Callback callback){
        String loginHeader = "Bearer " + PreferenceUtil.getStringPref(context, "lastUser");

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", loginHeader)
                .delete()
                .build();

        client.newCall(request).enqueue(callback);
    }
}
