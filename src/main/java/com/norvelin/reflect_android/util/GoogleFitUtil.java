/*
 * Manages write access to heart-rate data in the Google Fit history API: checking the grant,
 * requesting it, revoking it, and writing one workout sample. Each method builds the same
 * FitnessOptions with write access to TYPE_HEART_RATE_BPM, so the grant requested in checkAccess
 * is the one that isConnected and addWorkout test. All checks run against the last signed-in
 * Google account. The permission prompt's result comes back to the calling activity under
 * PERMISSION_REQUEST_CODE.
 */
package com.norvelin.reflect_android.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GoogleFitUtil {
    public static final String TAG = "GoogleFitUtilTag";
    /**
     * Comes back with the activity result for the permission prompt, so that result can be told
     * apart from other requests.
     */
    public static final int PERMISSION_REQUEST_CODE = 193;

    public static void checkAccess(Activity activity) {
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .build();

        // The prompt appears only when the last signed-in account lacks this write scope;
        // otherwise only a log line is written.
        if(!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), fitnessOptions)){
            Log.d(TAG, "checkAccess: request permissions");
            GoogleSignIn.requestPermissions(activity, PERMISSION_REQUEST_CODE, GoogleSignIn.getLastSignedInAccount(activity), fitnessOptions);
        } else {
            Log.d(TAG, "checkAccess: permissions already granted");
        }
    }

    public static boolean isConnected(Context context){
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .build();

        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions);
    }

    public static void disconnect(Context context){
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .build();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder().addExtension(fitnessOptions).build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context, gso);
        // The client carries the same fitness extension, so the revoked grant is the one
        // isConnected checks. The returned task is not awaited, and revocation completes later.
        signInClient.revokeAccess();
    }

    /**
     * Writes one heart-rate data point covering the last duration seconds up to now, with bpm as
     * its value.
     */
    public static void addWorkout(Context context, int duration, int bpm){
        Log.d(TAG, "addworkout: Duration: " + duration + " :: BPM: " + bpm);
        // Returns before building anything if the write scope is missing, so nothing is written.
        if(!isConnected(context)){
            Log.d(TAG, "addWorkout: GOOGLE FIT NOT CONNECTED");
            return;
        }

        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // The start time is duration seconds before now. For example, duration 1800 gives an
        // interval from 30 minutes ago to now.
        cal.add(Calendar.SECOND, duration * -1);
        long startTime = cal.getTimeInMillis();


        // A raw source tied to this app's package with a fixed stream name, so every workout is
        // written into the same stream.
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                .setStreamName(TAG + " - heart rate")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet dataSet = DataSet.create(dataSource);
        // The point's timestamp and interval start at the same instant. Its single field holds bpm
        // converted to float.
        DataPoint heartRatePoint = DataPoint.builder(dataSource)
                .setTimestamp(startTime, TimeUnit.MILLISECONDS)
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .setField(Field.FIELD_BPM, (float) bpm)
                .build();
        dataSet.add(heartRatePoint);

        GoogleSignInAccount loginAccount = GoogleSignIn.getLastSignedInAccount(context);
        // A bpm of 0 is skipped, so no zero-rate sample is stored. The insert runs asynchronously,
        // and only success is logged.
        if(loginAccount != null && bpm != 0){
            Log.d(TAG, "addWorkout: insert data");
            Fitness.getHistoryClient(context, loginAccount).insertData(dataSet)
                    .addOnSuccessListener(v -> Log.d(TAG, "addWorkout: Successfully added google fit data"));
        }
    }
}
