package com.lannoto.adview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Started after a sub-view is pushed: once the transition time (820 ms, as removeOldViewDelayed)
 * has passed, it checks on the banner's handler that the pushed view, if it is still the current
 * one, is shown.
 */
final class SubViewCheckThread extends Thread {
	private LannoToBannerView bannerView;
	private final ViewGroup subView;

	SubViewCheckThread(LannoToBannerView view, ViewGroup next) {
		bannerView = view;
		subView = next;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(820L);
		} catch (InterruptedException e) {
			return;
		}
		bannerView.handler.post(new Runnable() {
			@Override
			public void run() {
				if (bannerView.currentSubView == subView && subView.getVisibility() != View.VISIBLE) {
					subView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
