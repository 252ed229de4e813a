package com.lannoto.controller;

import com.lannoto.model.obj.LannoToRation;

/**
 * Posted to the banner view's handler: builds and requests the adapter of one ration.
 */
final class RationLoadRunnable implements Runnable {
	private LannoToBannerCore core;
	private LannoToRation ration;

	RationLoadRunnable(LannoToBannerCore bannerCore, LannoToRation lannotoRation) {
		core = bannerCore;
		ration = lannotoRation;
	}

	@Override
	public final void run() {
		core.buildAndRequestAdapter(ration);
	}
}
