package com.lannoto.adview;

import android.view.ViewGroup;

/**
 * Runs on the banner's handler: removes the outgoing view once its transition is over.
 */
final class BannerRefreshRunnable implements Runnable {
	private LannoToBannerView bannerView;
	private final ViewGroup container;

	BannerRefreshRunnable(LannoToBannerView view, ViewGroup viewGroup) {
		bannerView = view;
		container = viewGroup;
	}

	@Override
	public final void run() {
		if (container != null) {
			bannerView.removeView(container);
		}
	}
}
