package com.lannoto.controller;

import java.util.TimerTask;

/**
 * Timer task for the banner's rt-minute config refresh.
 */
final class RefreshTimerTask extends TimerTask {
	private LannoToBannerCore core;

	RefreshTimerTask(LannoToBannerCore bannerCore) {
		core = bannerCore;
	}

	@Override
	public final void run() {
		LannoToBannerCore.thirtyMinutesRefreshTimeOut(core);
	}
}
