/*
 * Runnable that starts a LannoToConfigSource config fetch for the banner passed second; the first
 * argument is ignored. Only a weak reference is kept, so a queued task does not keep the banner
 * reachable.
 */
package com.lannoto.adview;

import java.lang.ref.WeakReference;

final class ConfigLoader implements Runnable {
	private WeakReference<LannoToBannerView> bannerRef;

	public ConfigLoader(LannoToBannerView adView, LannoToBannerView banner) {
		bannerRef = new WeakReference<>(banner);
	}

	@Override
	public final void run() {
		new com.lannoto.controller.configsource.LannoToConfigSource(bannerRef.get()).startConfigFetch();
	}
}
