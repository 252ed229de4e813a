package com.lannoto.natives.controller;

import com.lannoto.model.obj.LannoToRation;

/**
 * Runs buildAndRequestAdapter on the native ad's handler thread instead of the caller's thread.
 * index is the number of ads still wanted.
 */
final class AdapterBuildTask implements Runnable {
    private LannoToNativeCore core;
    private LannoToRation ration;
    private int index;
    private boolean isNewRequest;

    public AdapterBuildTask(LannoToNativeCore core, LannoToRation ration, int index, boolean isNewRequest) {
        this.core = core;
        this.ration = ration;
        this.index = index;
        this.isNewRequest = isNewRequest;
    }

    @Override
    public final void run() {
        core.buildAndRequestAdapter(ration, index, isNewRequest);
    }
}
