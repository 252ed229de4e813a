package com.lannoto.adview;

public final class CountdownRunnable implements Runnable {
	private SplashAdView splash;
	private int remainingMs;

	public CountdownRunnable(SplashAdView splashView, int ms) {
		splash = splashView;
		remainingMs = ms;
	}

	/**
	 * Runs on the main thread. Under one whole second (999 ms gives 0) clears countdownRunning, which ends
	 * SplashCountdownThread's loop.
	 */
	@Override
	public final void run() {
		if (remainingMs / 1000 > 0) {
			if (splash.closeMode == 1) {
				splash.countdownView.setText(String.valueOf(remainingMs / 1000) + "秒  | 跳过");
			} else {
				splash.countdownView.setText(String.valueOf(remainingMs / 1000) + "秒");
			}
		} else {
			splash.countdownRunning = false;
		}
	}
}
