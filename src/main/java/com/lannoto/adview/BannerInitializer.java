/*
 * Runnable that prepares a banner for its first ad request. It fills configCenter with the app id,
 * ad type 0, country code, user agent, express mode off and the refresh mode, then loads the
 * close-button image. The static list_activity allows only one banner per activity. If the
 * banner's activity is already listed, the listener gets onFailedReceiveAd(1). Otherwise the
 * activity is recorded and a ConfigLoader is scheduled with no delay.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

final class BannerInitializer implements Runnable {
	private LannoToBannerView bannerView;
	/**
	 * Receives the first constructor argument and is the banner being configured; bannerView is
	 * used only for ConfigLoader.
	 */
	private LannoToBannerView banner;
	private Activity activity;
	private String appId;

	public BannerInitializer(LannoToBannerView view, LannoToBannerView bannerView, Activity activity, String appId) {
		banner = view;
		this.bannerView = bannerView;
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public final void run() {
		banner.configCenter.setAppid(appId);
		banner.configCenter.setAdType(0);
		banner.configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));
		banner.configCenter.setUa(banner.userAgent);
		banner.configCenter.setExpressMode(false);
		// When showOnInit is false, manual refresh is set; when it is true, automatic refresh is
		// kept.
		if (!banner.showOnInit) {
			LannoToLog.e("adslefee SDK", "banner 不刷新");
			banner.configCenter.setManualRefresh(true);
		} else {
			LannoToLog.e("adslefee SDK", "banner 自动刷新");
			banner.configCenter.setManualRefresh(false);
		}

		banner.setHorizontalScrollBarEnabled(false);
		banner.setVerticalScrollBarEnabled(false);
		try {
			InputStream inputStream;
			// Size class 3 selects the _h image. Each image is looked up on the classpath first
			// and then in the app's assets.
			if (LannoToScreenCalc.getPngSize(activity) == 3) {
				inputStream = getClass().getResourceAsStream("/com/lannoto/assets/mg_close_h.png");
				if (inputStream == null) {
					inputStream = LannoToUtilTool.openAsset(activity, "mg_close_h.png");
				}
			} else {
				inputStream = getClass().getResourceAsStream("/com/lannoto/assets/mg_close.png");
				if (inputStream == null) {
					inputStream = LannoToUtilTool.openAsset(activity, "mg_close.png");
				}
			}

			banner.closeDrawable = new BitmapDrawable(inputStream);
			inputStream.close();
		} catch (Exception e) {
			// If loading fails, closeDrawable keeps its earlier value and setup continues, so the
			// ad request still happens.
			e.printStackTrace();
		}

		boolean alreadyAdded = false;

		// Referents are compared by identity, so two references to the same activity match; the
		// loop keeps scanning after a hit.
		for (int i = 0; i < LannoToBannerView.list_activity.size(); i++) {
			if (LannoToBannerView.list_activity.get(i).get() == banner.activityReference.get()) {
				alreadyAdded = true;
			}
		}

		if (alreadyAdded) {
			LannoToLog.e("当前屏幕上已经添加过banner对象 不请求广告");
			if (banner.listener != null) {
				banner.listener.onFailedReceiveAd(1);
			}
		} else {
			LannoToLog.e("当前屏幕上未添加banner对象  可以正常请求广告");
			// The banner's own reference is stored, so a later banner on the same activity is
			// refused.
			LannoToBannerView.list_activity.add(banner.activityReference);
			LannoToLog.d_developer("adslefee SDK", "getInfo start");
			banner.scheduler.schedule(new ConfigLoader(banner, bannerView), 0L, TimeUnit.SECONDS);
		}
	}
}
