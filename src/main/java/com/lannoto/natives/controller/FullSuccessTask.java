/*
 * Posted once enough ads are gathered. It hands core.adInfos to the listener, then clears it for
 * the next request.
 */
package com.lannoto.natives.controller;

final class FullSuccessTask implements Runnable {
    private LannoToNativeCore core;

    FullSuccessTask(LannoToNativeCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        core.listener.onRequestNativeAdSuccess(core.adInfos);
        core.adInfos = null;
    }
}
