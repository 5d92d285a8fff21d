// Stand-in for Google Fit's Field: a named float field.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_BPM = new Field("bpm");

    private final String mName;

    private Field(String name) {
        mName = name;
    }
}
