package com.lannoto.interstitial;

import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

/* Timer task that checks the screen lock state and, if it is set, schedules
 * the next ration */
final class ScreenLockCheckTask extends TimerTask {
	private LannoToInterstitialCore core;
	private int delay;
	private int requestType;

	public ScreenLockCheckTask(LannoToInterstitialCore interstitialCore,  int delay, int requestType) {
		core = interstitialCore;
		this.delay = delay;
		this.requestType = requestType;
	}

	@Override
    public void run() {

		// screenUnlocked holds the lock state as read now. The next ration is scheduled only when
		// isScreenLocked returns true.
		core.screenUnlocked = LannoToDeviceInfo.isScreenLocked(core.interstitial.activityReference.get());
		LannoToLog.d("adslefee SDK", "是否解锁  "+core.screenUnlocked);
		if(core.screenUnlocked){
			core.scheduleNextRation(delay, requestType);
		}
		
    }
}
