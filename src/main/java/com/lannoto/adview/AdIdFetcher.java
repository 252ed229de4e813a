/*
 * Runnable that looks up the advertising id for the given activity and stores it in the banner's
 * sid. It then passes the same value to configCenter as the gpid and logs it.
 */
package com.lannoto.adview;

import android.app.Activity;

import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

final class AdIdFetcher implements Runnable {
	private LannoToBannerView bannerView;
	private final Activity activity;

	AdIdFetcher(LannoToBannerView view, Activity activity) {
		bannerView = view;
		this.activity = activity;
	}

	@Override
	public final void run() {
		bannerView.sid = LannoToDeviceInfo.getAdvertisingIdThread(activity);
		bannerView.configCenter.setGpid(bannerView.sid);
		LannoToLog.i("adslefee SDK", new StringBuilder("banner adid == ").append(bannerView.sid).toString());
	}
}
