package com.lannoto.interstitial;

import com.lannoto.model.obj.LannoToRation;

/**
 * A task to run using the executor.
 * Hands the ration to the core.
 */
final class RationLoadTask implements Runnable {
    private LannoToRation ration;
    private LannoToInterstitialCore core;

    public RationLoadTask(LannoToInterstitialCore core, LannoToRation ration) {
    	this.core = core;
        this.ration = ration;
    }

    @Override
    public final void run() {
        // Runs on the executor and passes the ration unchanged to the core, which builds and
        // requests its adapter.
        core.buildAndRequestAdapter(ration);
    }
}
