package com.lannoto.natives.controller;

import com.lannoto.model.obj.LannoToRation;

/**
 * Runs buildAndRequestAdapter on the native ad's handler thread instead of the caller's thread.
 * remainingCount is the number of ads still wanted.
 */
final class AdapterBuildTask implements Runnable {
    private LannoToNativeCore core;
    private LannoToRation ration;
    private int remainingCount;
    private boolean isNewRequest;

    public AdapterBuildTask(LannoToNativeCore core, LannoToRation ration, int remainingCount, boolean isNewRequest) {
        this.core = core;
        this.ration = ration;
        this.remainingCount = remainingCount;
        this.isNewRequest = isNewRequest;
    }

    @Override
    public final void run() {
        core.buildAndRequestAdapter(ration, remainingCount, isNewRequest);
    }
}
