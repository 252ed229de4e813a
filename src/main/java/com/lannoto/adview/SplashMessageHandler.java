/*
 * Dispatches the splash life-cycle codes posted to SplashAdView.handler on that handler's looper,
 * reading and updating the splash's package-private fields.
 */
package com.lannoto.adview;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;

/**
 * 开屏广告消息处理
 * 
 */
final class SplashMessageHandler extends Handler {
	private SplashAdView splash;

	SplashMessageHandler(SplashAdView splash) {
		this.splash = splash;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Shown: fires the impression urls, records the URL-encoded statsKey as the win value and
		// counts the show before notifying success.
		case 1:
			if (splash.impressionUrls != null && splash.impressionUrls.size() > 0) {
				UrlLoadThread impressionThread = new UrlLoadThread(splash, splash.impressionUrls);
				impressionThread.start();
			}
			LannoToLog.d("adslefee SDK", "adslefee splash  AdSuccess");
			splash.countTracker.setWin(LannoToUtil.urlEncode(splash.statsKey));
			splash.splashCore.countShow(splash.countTracker);
			if (null != splash.listener) {
				splash.listener.requestAdSuccess(null, splash.adIndex);
			}
			break;
		// Failed: stops the shared timer so no jump follows, then reports failure with
		// adContainer.
		case 2:
			LannoToLog.d("adslefee SDK", "adslefee splash AdFail");

			if (splash.timer != null && splash.timerTask != null) {
				splash.timer.cancel();
			}
			if (null != splash.listener) {
				splash.listener.requestAdFailSplash(splash.adContainer, 0, null);
			}
			break;
		// Attaches the built container so that it fills adContainer.
		case 3:
			if (splash.adContainer != null) {
				splash.adContainer.addView(splash.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			break;
		// End: the jumped flag makes playEnd run at most once even when several sources post
		// message 5.
		case 5:
			if (splash.timer != null && splash.timerTask != null) {
				splash.timer.cancel();
			}
			LannoToLog.d("adslefee SDK", "adslefee splash  jump");
			if (null != splash.listener) {
				if (!splash.jumped) {
					splash.jumped = true;
					splash.listener.playEnd();
				}

			}
			break;
		default:
			break;
		}
	}

}
