/*
 * Asks LocationFetcher to fetch the location for the second constructor argument, passing 0; the
 * first argument is ignored.
 */
package com.lannoto.video;

import com.lannoto.controller.location.LocationFetcher;

final class LocationRequestTask implements Runnable {
    private LannoToVideo video;

    public LocationRequestTask(LannoToVideo adslefeeVideo, LannoToVideo video) {
        this.video = video;
    }

    @Override
    public final void run() {
        new LocationFetcher(this.video).fetchLocation(0);
    }
}
