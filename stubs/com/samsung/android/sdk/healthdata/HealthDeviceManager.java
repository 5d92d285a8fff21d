// Stand-in for Samsung Health's HealthDeviceManager: only the phone itself.
package com.samsung.android.sdk.healthdata;

public class HealthDeviceManager {
    private final HealthDataStore mStore;

    public HealthDeviceManager(HealthDataStore store) {
        mStore = store;
    }

    public HealthDevice getLocalDevice() {
        return new HealthDevice("local");
    }
}
