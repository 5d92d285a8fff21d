// Stand-in for the Wearable DataClient: keeps the latest item per path and reports success.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DataClient {
    static final Map<String, DataItem> sItems = new HashMap<>();

    DataClient() {
    }

    public Task<DataItem> putDataItem(PutDataRequest request) {
        DataItem item = new DataItem(request.mPath, request.mValues);
        synchronized (sItems) {
            sItems.put(request.mPath, item);
        }
        return Tasks.forResult(item);
    }
}
