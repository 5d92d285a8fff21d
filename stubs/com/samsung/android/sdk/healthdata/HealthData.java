// Stand-in for Samsung Health's HealthData: a source device and keyed values.
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

public class HealthData {
    private final Map<String, Object> mValues = new HashMap<>();
    private String mSourceDevice;

    public void setSourceDevice(String deviceUuid) {
        mSourceDevice = deviceUuid;
    }

    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    public void putLong(String key, long value) {
        mValues.put(key, value);
    }
}
