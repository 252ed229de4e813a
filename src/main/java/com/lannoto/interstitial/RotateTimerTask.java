package com.lannoto.interstitial;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

/* Timer task that makes the core request the next ration; for the default
 * request type the count is reset first */
final class RotateTimerTask extends TimerTask {
	private LannoToInterstitialCore core;

	private int requestType = 0;


	public RotateTimerTask(LannoToInterstitialCore interstitialCore, int requestType) {
		core = interstitialCore;
		this.requestType = requestType;
	}

	@Override
	public void run() {

		try{
			// Only the default request type discards and rebuilds the count before requesting.
			// Other request types keep the current count.
			if (core.defaultRequestType == requestType) {
				core.count = null;
				core.initCount();
			}
			core.requestNextRation(requestType);
		}catch (Exception e) {
			LannoToLog.e("adslefee SDK", "full or video Core RotateTimerTask err:"+e);
		}

	}
}
