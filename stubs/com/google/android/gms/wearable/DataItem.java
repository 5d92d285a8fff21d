// Stand-in for the Wearable DataItem: the path and values that were put.
package com.google.android.gms.wearable;

import java.util.Map;

public class DataItem {
    final String mPath;
    final Map<String, Object> mValues;

    DataItem(String path, Map<String, Object> values) {
        mPath = path;
        mValues = values;
    }
}
