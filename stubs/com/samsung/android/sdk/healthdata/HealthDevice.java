// Stand-in for Samsung Health's HealthDevice: a device known by its uuid.
package com.samsung.android.sdk.healthdata;

public class HealthDevice {
    private final String mUuid;

    HealthDevice(String uuid) {
        mUuid = uuid;
    }

    public String getUuid() {
        return mUuid;
    }
}
