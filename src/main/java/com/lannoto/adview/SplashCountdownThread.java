package com.lannoto.adview;

public final class SplashCountdownThread extends Thread {
	private SplashAdView splash;

	public SplashCountdownThread(SplashAdView splashView) {
		splash = splashView;
	}

	/**
	 * Posts one tick per second until CountdownRunnable clears countdownRunning. With displaySeconds 5 and
	 * elapsedSeconds 0 the ticks carry 5000, 4000, ... ms.
	 */
	@Override
	public final void run() {
		try {
			while (splash.countdownRunning) {
				try {
					splash.mainHandler.post(new CountdownRunnable(splash, (splash.displaySeconds - splash.elapsedSeconds) * 1000));
					splash.elapsedSeconds += 1;
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}
}
