/*
 * Keeps one shared instance holding Wi-Fi credentials, a latitude and longitude pair and
 * identification strings, read and written through plain accessors. getInstance creates the
 * instance on its first call, so every caller works on the same fields, and each field stays null
 * until it is set.
 */
package com.norvelin.reflect_android.util.manager;

/**
 * Holds the network credentials and identification of the mirror.
 */
public class ConnectionManager {
    /**
     * Created by getInstance on its first call, and null until then.
     */
    private static ConnectionManager INSTANCE;

    /**
     * The setter stores the array it is given and the getter returns that same array, so a caller
     * that changes its elements changes the stored location.
     */
    private double[] latLng;

    //Wifi credentials
    private String networkID;
    private String networkPassword;

    //Reflect identification
    private String reflectName;
    private String reflectID;
    private String reflectZip;

    public static ConnectionManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ConnectionManager();
        }

        return INSTANCE;
    }

//    Getters and Setters


    public String getNetworkID() {
        // Strips every double-quote character from the returned copy only. For example, a stored
        // value of "Home" with surrounding quotes comes back as Home, while the field keeps its
        // quotes.
        return networkID.replace("\"", "");
    }

    /**
     * Both names are reflectID appended to a fixed prefix and differ only by a hyphen. With ID 42,
     * this name has no hyphen before 42, and getReflectServiceName has one.
     */
    public String getHotspotName() {
        return "Reflect" + reflectID;
    }

    public String getReflectServiceName() {
        return "Reflect-" + reflectID;
    }

    public void setNetworkID(String networkID) {
        this.networkID = networkID;
    }

    public String getNetworkPassword() {
        return networkPassword;
    }

    public void setNetworkPassword(String networkPassword) {
        this.networkPassword = networkPassword;
    }

    public String getReflectName() {
        return reflectName;
    }

    public void setReflectName(String reflectName) {
        this.reflectName = reflectName;
    }

    public String getReflectID() {
        return reflectID;
    }

    public void setReflectID(String reflectID) {
        this.reflectID = reflectID;
    }

    public String getReflectZip() {
        return reflectZip;
    }

    public void setReflectZip(String reflectZip) {
        this.reflectZip = reflectZip;
    }

    public double[] getLatLng() {
        return latLng;
    }

    public void setLatLng(double[] latLng) {
        this.latLng = latLng;
    }
}
