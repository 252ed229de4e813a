/*
 * Runs one config refresh through ServiceSourceFast for the owner; thirtyMinutesRefresh queues it
 * with no delay each time the refresh timer fires.
 */
package com.lannoto.natives;

import com.lannoto.controller.configsource.fast.ServiceSourceFast;

/**
 * Runnable for the periodic config refresh.
 */
final class ThirtyMinuteRefreshRunnable implements Runnable {
    private LannoToNative owner;

    ThirtyMinuteRefreshRunnable(LannoToNative lannoToNative) {
        this.owner = lannoToNative;
    }

    @Override
    public final void run() {
        new ServiceSourceFast(owner).startConfigFetch();
    }
}
