/*
 * Runnable that creates the banner's LannoToBannerCore on the first run, from the banner and its
 * listener, then calls startRotate(true). Later runs reuse the same core.
 */
package com.lannoto.adview;

import com.lannoto.controller.LannoToBannerCore;

public final class RotateStarter implements Runnable {
	private LannoToBannerView bannerView;

	public RotateStarter(LannoToBannerView view) {
		bannerView = view;
	}

	@Override
	public final void run() {
		if (bannerView.core == null) {
			bannerView.core = new LannoToBannerCore(bannerView, bannerView.listener);
		}
		bannerView.core.startRotate(true);
	}
}
