package com.lannoto.util;

import android.location.LocationManager;

import com.lannoto.controller.configsource.LannoToConfigCenter;

public final class LocationUpdateTask implements Runnable {
    private final LannoToConfigCenter configCenter;
    private final LocationManager locationManager;

    public LocationUpdateTask(LocationManager locationManager, LannoToConfigCenter configCenter) {
        this.locationManager = locationManager;
        this.configCenter = configCenter;
    }

    /**
     * Requests network-provider updates at most every 2000 ms with no minimum distance; the
     * listener unregisters itself after the first fix.
     */
    public final void run() {
        try {
            LannoToUtil.isRequestingLocation = true;
            // This overload delivers on the calling thread's Looper; without a Looper it throws,
            // and the exception is swallowed below, clearing the flag since no listener will.
            this.locationManager.requestLocationUpdates("network", 2000, 0.0f, new LocationUpdateListener(this, this.configCenter, this.locationManager));
        } catch (Exception ex) {
            LannoToUtil.isRequestingLocation = false;
        }
    }
}
