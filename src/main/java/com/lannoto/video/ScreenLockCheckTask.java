package com.lannoto.video;

import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

/**
 * 检查屏幕锁定状态的TimerTask
 */
final class ScreenLockCheckTask extends TimerTask {

	private int delay;
	private int round;

	private LannoToVideoCore core;


    public ScreenLockCheckTask(LannoToVideoCore core, int delay, int round) {
        this.core = core;
        this.delay = delay;
		this.round = round;
    }

	@Override
	public final void run() {
		// The context reference must still be set, and screenUnlocked is overwritten with the lock state
		// on every run.
		core.screenUnlocked = LannoToDeviceInfo.isScreenLocked(core.video.activityReference.get());
		LannoToLog.d("adslefee SDK", "是否解锁  " + core.screenUnlocked);
		// The next round is scheduled only when isScreenLocked returns true.
		if(core.screenUnlocked){
			core.scheduleNextRound(delay,round);
		}
	}
}
