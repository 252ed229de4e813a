/*
 * Animation listener that acts only at the end: the view passed in becomes GONE, which also frees
 * its layout space. The web view argument is not stored.
 */
package com.lannoto.adview;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a toolbar button's pressed background once its fade-out animation ends.
 */
final class HighlightAnimationListener implements Animation.AnimationListener {
	private View pressedBackground;

	HighlightAnimationListener(LannoToWebView activity, View pressedBackground) {
		this.pressedBackground = pressedBackground;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		pressedBackground.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
