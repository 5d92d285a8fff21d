// Stand-in for Samsung Health's HealthDataResolver: with no platform an insert stores nothing.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

public class HealthDataResolver {
    private final HealthDataStore mStore;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        mStore = store;
    }

    /**
     * Stores nothing and returns void; the SDK's insert returns a result holder for the outcome.
     */
    public void insert(InsertRequest request) {
        if (request == null) throw new IllegalArgumentException("request is null");
    }

    public static class InsertRequest {
        private final String mDataType;

        private InsertRequest(String dataType) {
            mDataType = dataType;
        }

        public static class Builder {
            private String mDataType;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            public InsertRequest build() {
                if (mDataType == null) throw new IllegalStateException("data type is not set");
                return new InsertRequest(mDataType);
            }
        }
    }
}
