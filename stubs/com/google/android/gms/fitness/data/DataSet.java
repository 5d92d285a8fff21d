// Stand-in for Google Fit's DataSet: the points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * add rejects any other DataSource object, even one built the same way; Google Fit compares stream
 * identifiers.
 */
public final class DataSet {
    private final DataSource mDataSource;
    private final List<DataPoint> mPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        mDataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public void add(DataPoint point) {
        if (point.getDataSource() != mDataSource) {
            throw new IllegalArgumentException("Data point's source does not match the data set's");
        }
        mPoints.add(point);
    }
}
