// Stand-in for the Wearable DataMap: keyed values.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

/**
 * Has three put methods only; the Wearable getters are missing.
 */
public class DataMap {
    final Map<String, Object> mValues = new HashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }
}
