/*
 * Click listener attached by SplashWebViewClient to the countdown label. It acts only when the
 * splash closeMode is 1: it cancels the splash timer if both the timer and its task exist, then
 * sends a what 5 message to the splash handler.
 */
package com.lannoto.adview;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.lannoto.util.LannoToLog;

final class SkipButtonListener implements OnClickListener {
	private SplashWebViewClient webClient;

	SkipButtonListener(SplashWebViewClient webClient) {
		this.webClient = webClient;
	}

	@Override
	public final void onClick(View v) {
		if (webClient.splash.closeMode == 1) {
			try {
				if (webClient.splash.timer != null && webClient.splash.timerTask != null) {
					webClient.splash.timer.cancel();
				}
				// If the cancel or the send throws, the catch block logs the error and sends what
				// 5 again. A second send happens only when the first one threw.
				Message closeMessage = new Message();
				closeMessage.what = 5;
				webClient.splash.handler.sendMessage(closeMessage);
			} catch (Exception e) {
				e.printStackTrace();
				LannoToLog.e("adslefee SDK", "click splash error:", e);
				Message closeMessage = new Message();
				closeMessage.what = 5;
				webClient.splash.handler.sendMessage(closeMessage);
			}
		}
	}
}
