/*
 * Timer task that, when run, forwards to the adapter's onStaleDatedTimeOutVideo callback and holds
 * no other state.
 */
package com.lannoto.adapters;

import java.util.TimerTask;

final class StaleTimeoutTask extends TimerTask {
    private LannoToAdapter adapter;

    StaleTimeoutTask(LannoToAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        this.adapter.onStaleDatedTimeOutVideo();
    }
}
