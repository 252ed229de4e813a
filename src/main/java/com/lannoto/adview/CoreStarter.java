/*
 * Runnable that has a LocationFetcher for the banner passed second call fetchLocation(0); the
 * first argument is ignored.
 */
package com.lannoto.adview;

final class CoreStarter implements Runnable {
	private LannoToBannerView bannerView;

	public CoreStarter(LannoToBannerView view, LannoToBannerView banner) {
		bannerView = banner;
	}

	@Override
	public final void run() {
		new com.lannoto.controller.location.LocationFetcher(bannerView).fetchLocation(0);
	}
}
