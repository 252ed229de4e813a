/*
 * Runnable that starts an immediate location fetch for the splash given as the second constructor
 * argument; the first argument is not kept.
 */
package com.lannoto.splash;

import com.lannoto.controller.location.LocationFetcher;

final class LocationRequestTask implements Runnable {
    private LannoToSplash splash;

    LocationRequestTask(LannoToSplash lannotoSplash, LannoToSplash splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        new LocationFetcher(this.splash).fetchLocation(0);
    }
}
