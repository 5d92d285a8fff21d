// Stand-in for the Wearable Node: a connected device.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    boolean isNearby();
}
