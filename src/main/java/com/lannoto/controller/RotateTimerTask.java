package com.lannoto.controller;

import java.util.TimerTask;

/**
 * Timer task that makes the banner core run its next request round with the given state.
 */
final class RotateTimerTask extends TimerTask {
	private LannoToBannerCore core;
	private int requestState;

	RotateTimerTask(LannoToBannerCore bannerCore, int state) {
		core = bannerCore;
		requestState = state;
	}

	@Override
	public final void run() {
		// a new round gets a new count, with the location fetched since
		if (requestState == core.successState) {
			core.initCount();
		}
		LannoToBannerCore.requestNextRation(core, requestState);
	}
}
