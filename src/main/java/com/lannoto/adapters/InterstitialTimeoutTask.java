/*
 * Fires when an interstitial stays open past its scheduled delay and reports it closed through the
 * adapter, making the same two calls as the adapter's own close notification.
 */
package com.lannoto.adapters;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

final class InterstitialTimeoutTask extends TimerTask {
    private LannoToInterstitialCustomEventPlatformAdapter adapter;

    InterstitialTimeoutTask(LannoToInterstitialCustomEventPlatformAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform colseedTimeOut");
        this.adapter.cancelCloseTimer();
        this.adapter.sendInterstitialCloseed(false);
    }
}
