package com.lannoto.interstitial;

import com.lannoto.controller.configsource.fast.ServiceSourceFast;

/**
 * A task to run using the executor.
 * Starts fetching the config through the fast service source.
 */
final class ConfigRequestTask implements Runnable {

    private LannoToInterstitial interstitial;

    ConfigRequestTask(LannoToInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public final void run() {
        // Same flow as ConfigLoadTask, but through ServiceSourceFast; a new source is created per
        // run.
        ServiceSourceFast serviceSource = new ServiceSourceFast(interstitial);
        serviceSource.startConfigFetch();
    }
}
