/*
 * Runnable posted by BannerContainer that applies the computed size and centering params to the
 * banner's closeLayout inside layout. It reads closeLayout through the container when it runs, not
 * when it is built.
 */
package com.lannoto.adview;

import android.widget.RelativeLayout;

final class LayoutUpdater implements Runnable {
	private BannerContainer container;
	private final RelativeLayout layout;
	private final RelativeLayout.LayoutParams layoutParams;

	LayoutUpdater(BannerContainer container, RelativeLayout relativeLayout, RelativeLayout.LayoutParams param) {
		this.container = container;
		layout = relativeLayout;
		layoutParams = param;
	}

	@Override
	public final void run() {
		layout.updateViewLayout(container.bannerView.closeLayout, layoutParams);
	}
}
