/*
 * Posts message 5 to the splash handler, which ends the splash on the handler's thread once the
 * display time has passed.
 */
package com.lannoto.adview;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时跳转开屏
 * 
 */
final class SplashJumpTask extends TimerTask {
	private SplashAdView splash;

	SplashJumpTask(SplashAdView splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		Message jumpMessage = new Message();
		jumpMessage.what = 5;
		splash.handler.sendMessage(jumpMessage);
	}
}
