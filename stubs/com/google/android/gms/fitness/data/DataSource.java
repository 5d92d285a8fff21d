// Stand-in for Google Fit's DataSource and its Builder: keeps package, type, stream and kind.
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * The builder checks match Google Fit's, but nothing set here can be read back, because
 * getDataType, getStreamName and the other getters are missing.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final String mPackageName;
    private final DataType mDataType;
    private final String mStreamName;
    private final int mType;

    private DataSource(Builder b) {
        mPackageName = b.mPackageName;
        mDataType = b.mDataType;
        mStreamName = b.mStreamName;
        mType = b.mType;
    }

    public static final class Builder {
        private String mPackageName;
        private DataType mDataType;
        private String mStreamName = "";
        private int mType = -1;

        public Builder setAppPackageName(Context context) {
            mPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            mStreamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public DataSource build() {
            if (mDataType == null) throw new IllegalStateException("Must set data type");
            if (mType < 0) throw new IllegalStateException("Must set data source type");
            return new DataSource(this);
        }
    }
}
