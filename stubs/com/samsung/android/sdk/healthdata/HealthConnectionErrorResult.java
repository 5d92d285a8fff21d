// Stand-in for Samsung Health's HealthConnectionErrorResult: an error code and whether it can be resolved.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

public class HealthConnectionErrorResult {
    public static final int PLATFORM_NOT_AVAILABLE = 1;

    private final int mErrorCode;
    private final boolean mHasResolution;

    HealthConnectionErrorResult(int errorCode, boolean hasResolution) {
        mErrorCode = errorCode;
        mHasResolution = hasResolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mHasResolution;
    }

    /**
     * Only returns when resolvable; the SDK's resolve opens an activity to fix the error.
     */
    public void resolve(Activity activity) {
        if (!mHasResolution) throw new IllegalStateException("No resolution for error " + mErrorCode);
    }
}
