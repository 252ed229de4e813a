/*
 * Runnable that starts a ServiceSourceFast config fetch for whatever adslefeeLayoutReference
 * points to when the task runs.
 */
package com.lannoto.adview;

import com.lannoto.controller.configsource.fast.ServiceSourceFast;

final class LayoutConfigTask implements Runnable {
	private LannoToBannerView bannerView;

	LayoutConfigTask(LannoToBannerView adView) {
		bannerView = adView;
	}

	@Override
	public final void run() {
		new ServiceSourceFast(bannerView.adslefeeLayoutReference.get()).startConfigFetch();
	}
}
