package com.lannoto.natives;

import com.lannoto.controller.configsource.LannoToConfigSource;

/**
 * Runnable for config fetching thread.
 */
final class ConfigFetchRunnable implements Runnable {
    private LannoToNative owner;

    ConfigFetchRunnable(LannoToNative lannoToNative) {
        this.owner = lannoToNative;
    }

    @Override
    public final void run() {
        // The first fetch uses LannoToConfigSource; periodic refreshes use ServiceSourceFast.
        new LannoToConfigSource(owner).startConfigFetch();
    }
}
