package com.lannoto.adview;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Listens to a banner transition: when it ends, the banner stops animating and the outgoing
 * view is removed a moment later.
 */
final class TransitionListener implements Animation.AnimationListener {
	private LannoToBannerView bannerView;
	private final ViewGroup oldView;

	TransitionListener(LannoToBannerView view, ViewGroup old) {
		bannerView = view;
		oldView = old;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		LannoToBannerView.resetAnimating(bannerView, false);
		LannoToBannerView.removeOldViewDelayed(bannerView, oldView);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
