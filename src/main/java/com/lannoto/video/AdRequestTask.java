package com.lannoto.video;

import com.lannoto.controller.location.LocationFetcher;

/**
 * Keeps only the second constructor argument. run starts a location fetch with 0.
 */
final class AdRequestTask implements Runnable {
    private LannoToVideo video;

    public AdRequestTask(LannoToVideo adslefeeVideo, LannoToVideo adslefeeVideo2) {
        this.video = adslefeeVideo2;
    }

    @Override
    public final void run() {
        new LocationFetcher(this.video).fetchLocation(0);
    }
}
