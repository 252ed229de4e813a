package com.lannoto.adview;

public final class CountdownThread2 extends Thread {
	private SplashAdView splash;

	public CountdownThread2(SplashAdView splashView) {
		splash = splashView;
	}

	/**
	 * Posts one tick per second until CountdownRunnable clears enabled. With displaySeconds 5 and
	 * clickCount 0 the ticks carry 5000, 4000, ... ms.
	 */
	@Override
	public final void run() {
		try {
			while (splash.enabled) {
				try {
					splash.mainHandler.post(new CountdownRunnable(splash, (splash.displaySeconds - splash.clickCount) * 1000));
					splash.clickCount += 1;
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception localException1) {
		}
	}
}
