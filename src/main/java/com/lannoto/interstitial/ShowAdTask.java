package com.lannoto.interstitial;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.util.LannoToLog;

/**
 * A task to run using the executor that shows the interstitial ad of the adapter
 * for ad type 1 and starts its video otherwise.
 */
final class ShowAdTask implements Runnable {
	private final LannoToAdapter adapter;
	private LannoToInterstitialCore core;

	ShowAdTask(LannoToInterstitialCore interstitialCore, LannoToAdapter lannotoAdapter) {
		core = interstitialCore;
		adapter = lannotoAdapter;
	}

	public final void run() {
		// The ad type is read when the task runs, not when it is built. Type 1 shows an
		// interstitial; anything else starts the adapter's video.
		if(core.interstitial.getadslefeeConfigCenter().getAdType() == 1){
			LannoToLog.d("adslefee SDK", "showInterstitialAD curReqAdapter.showInterstitialAd() "+adapter.toString());
			adapter.showInterstitialAd();
		}else{
			adapter.startVideo();
		}
	}
}
