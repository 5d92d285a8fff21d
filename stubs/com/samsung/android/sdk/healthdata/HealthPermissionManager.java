// Stand-in for Samsung Health's HealthPermissionManager: with no platform nothing is ever granted.
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {
    public enum PermissionType {
        READ, WRITE
    }

    public static class PermissionKey {
        private final String mDataType;
        private final PermissionType mPermissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            mDataType = dataType;
            mPermissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) return false;
            PermissionKey k = (PermissionKey) o;
            return mDataType.equals(k.mDataType) && mPermissionType == k.mPermissionType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mDataType, mPermissionType);
        }
    }

    private final HealthDataStore mStore;

    public HealthPermissionManager(HealthDataStore store) {
        mStore = store;
    }

    /**
     * Maps every requested key to false, while the SDK reports the grants the user has actually
     * given in Samsung Health.
     */
    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) result.put(key, false);
        return result;
    }
}
