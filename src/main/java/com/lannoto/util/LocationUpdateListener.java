/*
 * Receives network location updates and stores the first fix as a "latitude,longitude" string in
 * the config center. After a non-null fix, or when the provider is disabled, it unregisters itself
 * and clears LannoToUtil.isRequestingLocation, which LocationUpdateTask set before registering it.
 * Together they form a one-shot location request.
 */
package com.lannoto.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lannoto.controller.configsource.LannoToConfigCenter;

final class LocationUpdateListener implements LocationListener {
    private final LannoToConfigCenter configCenter;
    private final LocationManager locationManager;

    /**
     * The task argument is not stored.
     */
    LocationUpdateListener(LocationUpdateTask task, LannoToConfigCenter configCenter, LocationManager locationManager) {
        this.configCenter = configCenter;
        this.locationManager = locationManager;
    }

    public final void onLocationChanged(Location location) {
        // A null location leaves the listener registered and the flag set.
        if (location != null) {
            try {
                // Uses Java's default double formatting, e.g. 31.2 and 121.5 become "31.2,121.5".
                String latitudeAndlongitude = location.getLatitude() + "," + location.getLongitude();
                LannoToLog.e("adslefee SDK", "onLocationChanged latitudeAndlongitude-->" + latitudeAndlongitude);
                // A failure to store is only logged; unregistering still proceeds.
                this.configCenter.setLatitudeAndlongitude(latitudeAndlongitude);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.locationManager != null) {
                try {
                    // The flag is cleared only after removeUpdates succeeds; if it throws, the
                    // flag stays true.
                    this.locationManager.removeUpdates(this);
                    LannoToUtil.isRequestingLocation = false;
                    LannoToLog.e("adslefee SDK", "removeUpdates nListener");
                } catch (Exception e) {
                    LannoToLog.e("adslefee SDK", "" + e.getMessage());
                }
            }
        }
    }

    public final void onProviderDisabled(String provider) {
        LannoToLog.e("adslefee SDK", provider + " onProviderDisabled");
        if (this.locationManager != null) {
            try {
                // Disabling the provider ends the request without storing anything.
                this.locationManager.removeUpdates(this);
                LannoToUtil.isRequestingLocation = false;
                LannoToLog.i("adslefee SDK", provider + " removeUpdates");
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "" + e.getMessage());
            }
        }
    }

    public final void onProviderEnabled(String provider) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
