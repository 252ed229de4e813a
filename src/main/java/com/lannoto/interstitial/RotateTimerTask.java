package com.lannoto.interstitial;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

/* Timer task that makes the core request the next ration; for the default
 * request type the count is reset first */
final class RotateTimerTask extends TimerTask {
	private LannoToInterstitialCore core;

	private int index = 0;


	public RotateTimerTask(LannoToInterstitialCore interstitialCore, int defaultIndex) {
		core = interstitialCore;
		index = defaultIndex;
	}

	@Override
	public void run() {

		try{
			// Only the default request type discards and rebuilds the count before requesting.
			// Other indexes keep the current count.
			if (core.defaultRequestType == index) {
				core.count = null;
				core.initCount();
			}
			core.requestNextRation(index);
		}catch (Exception e) {
			LannoToLog.e("adslefee SDK", "full or video Core RotateTimerTask err:"+e);
		}

	}
}
