/*
 * Posted when a cycle ends with no ads. It calls the listener's failure callback with code 0 when
 * a listener is set.
 */
package com.lannoto.natives.controller;

final class RequestFailTask implements Runnable {
    private LannoToNativeCore core;

    RequestFailTask(LannoToNativeCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        if (null != core.listener) {
            core.listener.onRequestNativeAdFail(0);
        }
    }
}
