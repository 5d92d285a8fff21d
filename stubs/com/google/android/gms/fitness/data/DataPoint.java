// Stand-in for Google Fit's DataPoint and its builder: times in nanoseconds and float field values.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stores times in nanoseconds and field values in a map, but only the data source can be read
 * back; the getTimestamp and getValue getters that Google Fit provides are missing.
 */
public final class DataPoint {
    private final DataSource mDataSource;
    private final long mTimestampNanos;
    private final long mStartNanos;
    private final long mEndNanos;
    private final Map<Field, Float> mValues;

    private DataPoint(Builder b) {
        mDataSource = b.mDataSource;
        mTimestampNanos = b.mTimestampNanos;
        mStartNanos = b.mStartNanos;
        mEndNanos = b.mEndNanos;
        mValues = b.mValues;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public static final class Builder {
        private final DataSource mDataSource;
        private long mTimestampNanos;
        private long mStartNanos;
        private long mEndNanos;
        private final Map<Field, Float> mValues = new HashMap<>();

        private Builder(DataSource dataSource) {
            mDataSource = dataSource;
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            mTimestampNanos = unit.toNanos(timestamp);
            return this;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            mStartNanos = unit.toNanos(start);
            mEndNanos = unit.toNanos(end);
            return this;
        }

        public Builder setField(Field field, float value) {
            mValues.put(field, value);
            return this;
        }

        public DataPoint build() {
            return new DataPoint(this);
        }
    }
}
