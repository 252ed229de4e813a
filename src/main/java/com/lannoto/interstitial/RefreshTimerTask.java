package com.lannoto.interstitial;

import java.util.TimerTask;

/* Timer task that makes the core fetch the interstitial */
final class RefreshTimerTask extends TimerTask {
	private LannoToInterstitialCore core;

    RefreshTimerTask(LannoToInterstitialCore interstitialCore) {
    	core = interstitialCore;
    }
    
    @Override
    public void run() {
    	// Every timer firing triggers a fresh fetch. The timer's schedule decides how often.
    	core.onRefreshTimeout();
    }
}
