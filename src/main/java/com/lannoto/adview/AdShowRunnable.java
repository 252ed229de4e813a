package com.lannoto.adview;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Posted to the banner's handler when an adapter succeeds: pushes the ad view onto the banner
 * in place of the current one, then tells the core it is shown. Without a size the view wraps
 * its content.
 */
public final class AdShowRunnable implements Runnable {
	private LannoToBannerView bannerView;
	private final ViewGroup adView;
	private final int type;
	private final int width;
	private final int height;

	public AdShowRunnable(LannoToBannerView view, ViewGroup group, int adType) {
		this(view, group, adType, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public AdShowRunnable(LannoToBannerView view, ViewGroup group, int adType, int w, int h) {
		bannerView = view;
		adView = group;
		type = adType;
		width = w;
		height = h;
	}

	@Override
	public final void run() {
		bannerView.pushSubView(bannerView.currentSubView, adView, width, height);
		if (bannerView.core != null) {
			bannerView.core.onAdShown(adView);
		}
	}
}
