// Stand-in for the Wearable Data Layer entry point: clients of a link with no watch connected.
package com.google.android.gms.wearable;

import android.content.Context;

public final class Wearable {
    private Wearable() {
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient();
    }
}
