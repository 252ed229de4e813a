/*
 * Timer task that stops the banner's timer and posts a BannerRefreshRunnable to the banner's
 * handler. The refresh work therefore runs on that handler's thread, not on the Timer thread.
 */
package com.lannoto.adview;

import android.view.ViewGroup;

import java.util.TimerTask;

final class BannerRefreshTask extends TimerTask {
	private LannoToBannerView bannerView;
	private final ViewGroup container;

	BannerRefreshTask(LannoToBannerView adView, ViewGroup viewGroup) {
		bannerView = adView;
		container = viewGroup;
	}

	@Override
	public final void run() {
		bannerView.cancelTimer();
		bannerView.handler.post(new BannerRefreshRunnable(bannerView, container));
	}
}
