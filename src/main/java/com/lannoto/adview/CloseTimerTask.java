/*
 * Timer task that sends a what 5 message to the splash handler. It then cancels the timer it was
 * given, so it acts once even if scheduled to repeat.
 */
package com.lannoto.adview;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

final class CloseTimerTask extends TimerTask {
	private SplashAdView splash;
	private final Timer timer;

	CloseTimerTask(SplashAdView splashView, Timer timer) {
		splash = splashView;
		this.timer = timer;
	}

	@Override
	public final void run() {
		Message closeMessage = new Message();
		closeMessage.what = 5;
		splash.handler.sendMessage(closeMessage);
		timer.cancel();
	}
}
