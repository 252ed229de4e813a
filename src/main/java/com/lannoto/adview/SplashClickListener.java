/*
 * Turns the first finger-down on the creative into an ad click, but only when a click url is
 * stored. It first cancels the shared timer when a task is set, so the jump task does not fire,
 * then calls onAdClick; if that throws, it posts message 5 to end the splash.
 */
package com.lannoto.adview;

import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.lannoto.util.LannoToLog;

/**
 * 
 * 点击事件
 * 
 */
final class SplashClickListener implements OnTouchListener {
	private SplashAdView splash;

	SplashClickListener(SplashAdView splash) {
		this.splash = splash;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (!TextUtils.isEmpty(splash.clickUrl)) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (splash.timer != null && splash.timerTask != null) {
						splash.timer.cancel();
					}
					splash.onAdClick(splash.clickUrl);
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				LannoToLog.e("adslefee SDK", "click splash error:", e);
				Message message = new Message();
				message.what = 5;
				splash.handler.sendMessage(message);
				return false;
			}
		}
		return false;
	}
}
