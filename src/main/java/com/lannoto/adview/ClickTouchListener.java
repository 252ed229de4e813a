/*
 * Touch listener on the splash view that treats a finger-down as an ad click, but only when a
 * click URL is set. The splash timer is cancelled before onAdClick so that it cannot fire after
 * the click. If anything throws, the error is logged and a what 5 message goes to the splash
 * handler.
 */
package com.lannoto.adview;

import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.lannoto.util.LannoToLog;

final class ClickTouchListener implements OnTouchListener {
	private SplashAdView splash;

	ClickTouchListener(SplashAdView splash) {
		this.splash = splash;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (!TextUtils.isEmpty(splash.clickUrl) && event.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				if (splash.timer != null && splash.timerTask != null) {
					splash.timer.cancel();
				}
				splash.onAdClick(splash.clickUrl);
				// Returning true consumes the down event. Other events, or a missing click URL,
				// return false.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				LannoToLog.e("adslefee SDK", "click splash error:", e);
				Message closeMessage = new Message();
				closeMessage.what = 5;
				splash.handler.sendMessage(closeMessage);
			}
		}
		return false;
	}
}
