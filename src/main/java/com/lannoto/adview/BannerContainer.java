/*
 * RelativeLayout that acts on each size change: it sizes the banner's closeLayout to the parent's
 * dimensions and places the close button in it. A usable size is taken from parentGroup first and
 * then from layout; if neither is large enough, nothing changes. The close button and its params
 * are created once on the banner and reused on later size changes. The layout update is posted to
 * the banner's handler through LayoutUpdater, so it runs later on that handler's thread rather
 * than inside onSizeChanged.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lannoto.util.LannoToScreenCalc;

final class BannerContainer extends RelativeLayout {
	private final ViewGroup parentGroup;
	private final RelativeLayout layout;
	private final Activity activity;
	LannoToBannerView bannerView;

	BannerContainer(LannoToBannerView view, Context context, ViewGroup group, RelativeLayout superView, Activity activity) {
		super(context);
		bannerView = view;
		parentGroup = group;
		layout = superView;
		this.activity = activity;
	}

	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		try {
			int parentWidth = parentGroup.getWidth();
			int parentHeight = parentGroup.getHeight();
			// Only when both sides are small (width ≤ 100 and height ≤ 20, e.g. 0×0 before the
			// first layout) are the measured sizes tried.
			if (parentWidth <= 100 && parentHeight <= 20) {
				parentWidth = parentGroup.getMeasuredWidth();
				parentHeight = parentGroup.getMeasuredHeight();
			}

			// Here one small side is enough: a width of 320 with a height of 0 falls back to
			// layout's measured size.
			if (parentWidth <= 100 || parentHeight <= 20) {
				parentWidth = layout.getMeasuredWidth();
				parentHeight = layout.getMeasuredHeight();
			}

			// If even that size is too small, this call does nothing.
			if (parentWidth <= 100 || parentHeight <= 20) {
				return;
			}

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(parentWidth, parentHeight);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// The params are made once, as an 18 dp square at the right edge with no margins (18 ×
			// density px, e.g. 54 px at density 3.0), and only for ad type 0 or 16.
			if (bannerView.closeButtonParams == null) {
				if (bannerView.configCenter.getAdType() == 0) {
					bannerView.closeButtonParams = new RelativeLayout.LayoutParams((int) (18.0D * LannoToScreenCalc.getDensity(activity)),
							(int) (18.0D * LannoToScreenCalc.getDensity(activity)));
					bannerView.closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					bannerView.closeButtonParams.setMargins(0, 0, 0, 0);
				} else if (bannerView.configCenter.getAdType() == 16) {
					bannerView.closeButtonParams = new RelativeLayout.LayoutParams((int) (18.0D * LannoToScreenCalc.getDensity(activity)),
							(int) (18.0D * LannoToScreenCalc.getDensity(activity)));
					bannerView.closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					bannerView.closeButtonParams.setMargins(0, 0, 0, 0);
				}
			}

			if (bannerView.closeButton == null) {
				bannerView.closeButton = new Button(activity);
				bannerView.closeButton.setBackgroundDrawable(bannerView.closeDrawable);
			} else {
				// A reused button is detached first because a view can have only one parent.
				// removeAllViews clears every child of that old parent, not just the button.
				ViewParent parent = bannerView.closeButton.getParent();
				if (parent != null) {
					((RelativeLayout) parent).removeAllViews();
				}
			}
			bannerView.closeLayout.addView(bannerView.closeButton, bannerView.closeButtonParams);
			bannerView.handler.post(new LayoutUpdater(this, layout, layoutParams));
		} catch (Exception e) {
			// Any failure in this step is printed and swallowed, so a size change never throws
			// from here.
			e.printStackTrace();
		}
	}
}
