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
		LannoToBannerCore.requestNextRation(core, requestState);
	}
}
