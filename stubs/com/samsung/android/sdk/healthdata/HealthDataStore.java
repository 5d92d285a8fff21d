// Stand-in for Samsung Health's HealthDataStore: the platform is absent, so connecting always fails.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HealthDataStore {
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final Context mContext;
    private final ConnectionListener mListener;

    public HealthDataStore(Context context, ConnectionListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Always fails, never resolvable; the SDK connects once Samsung Health is usable.
     */
    public void connectService() {
        new Handler(Looper.getMainLooper()).post(() -> mListener.onConnectionFailed(
                new HealthConnectionErrorResult(HealthConnectionErrorResult.PLATFORM_NOT_AVAILABLE, false)));
    }
}
