package com.lannoto.controller;

import android.view.ViewGroup;

/**
 * Posted to the banner view's handler: takes a failed ad's view out of the banner.
 */
final class RemoveViewRunnable implements Runnable {
	private LannoToBannerCore core;
	private final ViewGroup adView;

	RemoveViewRunnable(LannoToBannerCore bannerCore, ViewGroup view) {
		core = bannerCore;
		adView = view;
	}

	@Override
	public final void run() {
		if (core.bannerView != null) {
			core.bannerView.removeView(adView);
		}
	}
}
