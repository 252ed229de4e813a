package com.lannoto.interstitial;

import com.lannoto.controller.location.LocationFetcher;

/**
 * A task to run using the executor. Keeps only the second constructor argument and starts a
 * location fetch with 0.
 */
final class LocationTask implements Runnable {
    private LannoToInterstitial interstitial;

    LocationTask(LannoToInterstitial lannotoInterstitial, LannoToInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public final void run() {
        new LocationFetcher(this.interstitial).fetchLocation(0);
    }
}
