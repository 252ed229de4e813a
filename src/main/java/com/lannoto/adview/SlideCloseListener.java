/*
 * Scroll listener that acts once progress passes 0.5 while the banner is animating: it clears the
 * flag and removes the container from the banner. Because the flag is cleared first, the removal
 * happens once per animation; with progress 0.6 then 0.8, removal happens only at 0.6.
 */
package com.lannoto.adview;

import android.view.ViewGroup;

import com.lannoto.anim.ScrollProgressListener;

final class SlideCloseListener implements ScrollProgressListener {
	private LannoToBannerView bannerView;
	private final ViewGroup container;

	SlideCloseListener(LannoToBannerView adView, ViewGroup viewGroup) {
		bannerView = adView;
		container = viewGroup;
	}

	@Override
	public final void onScrollProgress(float progress) {
		if (bannerView.animating & progress > 0.5F) {
			bannerView.setAnimating(false);
			if (container != null) {
				bannerView.removeView(container);
			}
		}
	}
}
