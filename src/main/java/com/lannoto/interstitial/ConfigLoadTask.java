package com.lannoto.interstitial;

import com.lannoto.controller.configsource.LannoToConfigSource;

/**
 * A task to run using the executor.
 * Starts fetching the config for the interstitial.
 */
final class ConfigLoadTask implements Runnable {
    private LannoToInterstitial interstitial;

    ConfigLoadTask(LannoToInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public final void run() {
        // A new config source is created on each run, so every scheduled task starts its own
        // fetch.
        LannoToConfigSource configSource = new LannoToConfigSource(interstitial);
        configSource.startConfigFetch();
    }
}
