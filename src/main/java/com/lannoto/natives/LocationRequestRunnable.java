/*
 * Runs one LocationFetcher request for the native instance; isReadyLoadAd queues it when
 * locationOn is 1.
 */
package com.lannoto.natives;

import com.lannoto.controller.location.LocationFetcher;

/**
 * Runnable for location request thread.
 */
final class LocationRequestRunnable implements Runnable {
    private LannoToNative owner;
    /**
     * Only the second argument is kept, and the caller passes the same instance for both.
     */
    public LocationRequestRunnable(LannoToNative lannoToNative, LannoToNative owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        // 请求地理位置
        (new LocationFetcher(owner)).fetchLocation(0);

    }
}
