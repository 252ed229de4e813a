/*
 * Polls connectivity every 15 seconds until NetworkMonitor reports an available network, then
 * calls listener.onNetworkAvailable once and returns.
 */
package com.lannoto.util;

import android.content.Context;

final class NetworkJudgeTask implements Runnable {
    private Context context;
    private ConfigFetchable listener;
    private NetworkMonitor monitor;

    public NetworkJudgeTask(NetworkMonitor monitor, ConfigFetchable listener, Context context) {
        this.monitor = monitor;
        this.listener = listener;
        this.context = context;
    }

    public final void run() {
        boolean sleep = true;
        try {
            while (sleep) {
                boolean networkResult = NetworkMonitor.isNetworkAvailable(this.context);
                LannoToLog.v("adslefee SDK", "networkResult is " + networkResult);
                if (networkResult) {
                    this.listener.onNetworkAvailable();
                    sleep = false;
                } else {
                    // The sleep holds the monitor's single scheduler thread, so other judges
                    // queued on it wait until this one finishes.
                    Thread.sleep(15000);
                    sleep = true;
                }
            }
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "JudgeNetworkRunnable error", e);
        }
    }
}
