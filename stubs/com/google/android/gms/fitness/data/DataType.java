// Stand-in for Google Fit's DataType: a named type and the scope area it needs.
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "body");

    private final String mName;
    private final String mScopeArea;

    private DataType(String name, String scopeArea) {
        mName = name;
        mScopeArea = scopeArea;
    }

    public String getScopeArea() {
        return mScopeArea;
    }
}
