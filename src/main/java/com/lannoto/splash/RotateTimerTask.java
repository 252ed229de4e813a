/*
 * TimerTask that asks LannoToSplashCore to rotate on each timer tick, passing the period fixed at
 * construction.
 */
package com.lannoto.splash;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

final class RotateTimerTask extends TimerTask {
	private LannoToSplashCore core;
	private int period = 0;
	public RotateTimerTask(LannoToSplashCore core, int period) {
		super();
		this.core = core;
		this.period = period;
	}

	@Override
	public final void run() {
		// Catching here keeps an exception off the Timer thread, where an uncaught one would end
		// the Timer and stop later rotations.
		try {
			core.rotateRation(period);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "solash Core RotateTimerTask err:"+e);
		}
	}

}
