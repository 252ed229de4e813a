/*
 * Posted when rations run out after some ads were gathered. It hands the partial core.adInfos to
 * the listener, then clears it.
 */
package com.lannoto.natives.controller;

final class PartialSuccessTask implements Runnable {
    private LannoToNativeCore core;

    PartialSuccessTask(LannoToNativeCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        core.listener.onRequestNativeAdSuccess(core.adInfos);
        core.adInfos = null;
    }
}
