/*
 * Holds the same closeMode 1 skip handling as SkipButtonListener but is bound directly to a
 * SplashAdView. It cancels the timer when both the timer and its task exist, then sends what 5 to
 * the splash handler.
 */
package com.lannoto.adview;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.lannoto.util.LannoToLog;

final class SkipClickListener implements OnClickListener {
	private SplashAdView splash;

	SkipClickListener(SplashAdView splash) {
		this.splash = splash;
	}

	@Override
	public final void onClick(View v) {
		if (splash.closeMode == 1) {
			try {
				if (splash.timer != null && splash.timerTask != null) {
					splash.timer.cancel();
				}
				// The catch block logs the error and sends the same message, so a failure in
				// cancel still reaches the handler.
				Message closeMessage = new Message();
				closeMessage.what = 5;
				splash.handler.sendMessage(closeMessage);
			} catch (Exception e) {
				e.printStackTrace();
				LannoToLog.e("adslefee SDK", "click splash error:", e);
				Message closeMessage = new Message();
				closeMessage.what = 5;
				splash.handler.sendMessage(closeMessage);
			}
		}
	}
}
