/*
 * Holds the summary of a finished workout in one shared instance. setDataFromJSON fills the scalar
 * results, appendHrDataString parses heart-rate samples, and appendHrData concatenates them onto
 * the stored array; the string getters format values for display. The instance is created lazily
 * by getInstance and lives for the rest of the process, so heart-rate rows keep accumulating
 * across appendHrDataString calls until setHeartRateData replaces the array. getHrDataAsString
 * flattens the accumulated rows back into one delimited string.
 */
package com.norvelin.reflect_android.model;

import android.util.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndOfWorkoutData {
    private static final String TAG = "EndOfWorkoutDataTag";
    private static EndOfWorkoutData INSTANCE;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the constructor
     * is private, so this is the only way to obtain it.
     */
    public static EndOfWorkoutData getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EndOfWorkoutData();
        }
        return INSTANCE;
    }

    private String rank;
    private int duration;
    private double hrPoints;
    private int avgHr;
    private int calories;

    /**
     * Each row is a pair: the integer parsed from a heartRateData key at index 0 and that key's
     * integer value at index 1. Stays null until the first append or setHeartRateData.
     */
    private int[][] heartRateData;

    private EndOfWorkoutData() {
    }

    /**
     * Reads the five keys in the order written. If one is missing or has the wrong type, the
     * JSONException stops reading there: fields read before it keep their new values, the rest
     * keep their previous ones, and the exception is only printed.
     */
    public void setDataFromJSON(JSONObject data) {
        try {
            rank = data.getString("rank");
            duration = data.getInt("workoutDuration");
            hrPoints = data.getDouble("hrPoints");
            avgHr = data.getInt("avgHR");
            calories = data.getInt("calories");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects JSON text holding a heartRateData object such as
     * {"heartRateData":{"5":120,"10":130}}, which becomes rows [5,120] and [10,130], appended in
     * the order names() reports the keys. An empty object makes names() return null, so nothing is
     * appended. A key that is not an integer throws NumberFormatException, which is not a
     * JSONException and so reaches the caller.
     */
    public void appendHrDataString(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString).getJSONObject("heartRateData");
            JSONArray keyArray = json.names();
            if (keyArray == null) {
                Log.d(TAG, "appendHrDataString: json array is null");
                return;
            }
            int[][] tmp = new int[keyArray.length()][2];
            String tmpKey;
            for (int i = 0; i < keyArray.length(); i++) {
                tmpKey = keyArray.getString(i);
                tmp[i][0] = Integer.parseInt(tmpKey);
                tmp[i][1] = json.getInt(tmpKey);
            }
            appendHrData(tmp);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "appendHrDataString: json exception");
        }
    }

    /**
     * Builds a new array with the stored rows first and the new rows after, copying element by
     * element so the result shares no row arrays with either input. For example, 2 stored rows
     * plus 3 appended give 5 rows, with the new ones at indices 2 to 4. A null store is treated as
     * empty.
     */
    private void appendHrData(int[][] appending) {
        int[][] tmp;
        if (heartRateData != null) {
            tmp = new int[heartRateData.length + appending.length][2];
        } else {
            heartRateData = new int[0][];
            tmp = new int[appending.length][2];
        }
        for (int i = 0; i < heartRateData.length; i++) {
            System.arraycopy(heartRateData[i], 0, tmp[i], 0, heartRateData[i].length);
        }
        for (int i = 0; i < appending.length; i++) {
            System.arraycopy(appending[i], 0, tmp[heartRateData.length + i], 0, appending[i].length);
        }
        heartRateData = tmp;
    }

    private void testLog() {
        if (heartRateData != null && heartRateData.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int[] aHeartRateData : heartRateData) {
                for (int anAHeartRateData : aHeartRateData) {
                    sb.append(anAHeartRateData);
                    sb.append(", ");
                }
                sb.delete(sb.length() - 2, sb.length());
                sb.append(" :: ");
            }
            sb.delete(sb.length() - 4, sb.length());
            Log.d(TAG, "appendHrData: " + sb.toString());
        }
    }

    /**
     * Joins each row's values with "," and rows with "::", trimming the trailing separator after
     * each row and after the last one. Rows [5,120] and [10,130] give "5,120::10,130". Null or
     * empty data gives an empty string.
     */
    public String getHrDataAsString() {
        if (heartRateData != null && heartRateData.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int[] aHeartRateData : heartRateData) {
                for (int anAHeartRateData : aHeartRateData) {
                    sb.append(anAHeartRateData);
                    sb.append(",");
                }
                sb.delete(sb.length() - 1, sb.length());
                sb.append("::");
            }
            sb.delete(sb.length() - 2, sb.length());
            return sb.toString();
        }
        return "";
    }

    /**
     * Treats duration as seconds and pads the seconds to two digits, so 125 gives "2:05". Hours
     * are not split out, so 3600 gives "60:00".
     */
    public String getDurationString() {
        int minutes = duration / 60;
        int seconds = duration % 60;
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
    }

    /**
     * Rounds to two decimals using the default locale's decimal separator; for example, 3.14159
     * gives "3.14".
     */
    public String getHrPointsString() {
        return String.format(Locale.getDefault(), "%.2f", hrPoints);
    }

    public String getAvgHrString() {
        return String.format(Locale.getDefault(), "%d", avgHr);
    }

    public String getCaloriesString() {
        return String.format(Locale.getDefault(), "%d", calories);
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getHrPoints() {
        return hrPoints;
    }

    public void setHrPoints(double hrPoints) {
        this.hrPoints = hrPoints;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int[][] getHeartRateData() {
        return heartRateData;
    }

    public void setHeartRateData(int[][] heartRateData) {
        this.heartRateData = heartRateData;
    }
}
