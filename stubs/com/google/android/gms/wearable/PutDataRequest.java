// Stand-in for the Wearable PutDataRequest: a path and a copy of the values to put there.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class PutDataRequest {
    final String mPath;
    final Map<String, Object> mValues;

    PutDataRequest(String path, Map<String, Object> values) {
        mPath = path;
        mValues = new HashMap<>(values);
    }
}
