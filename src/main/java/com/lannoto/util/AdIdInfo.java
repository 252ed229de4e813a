/*
 * Immutable holder for an advertising ID string; the constructor's boolean argument is not stored.
 */
package com.lannoto.util;

public final class AdIdInfo {
    private final String advertisingId;

    AdIdInfo(String id, boolean isLAT) {
        this.advertisingId = id;
    }

    public final String getAdvertisingId() {
        return this.advertisingId;
    }
}
