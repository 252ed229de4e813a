package com.lannoto.video;

import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

/**
 * 检查屏幕锁定状态的TimerTask
 */
final class ScreenLockCheckTask extends TimerTask {

	private int slotId;
	private int slotType;

	private LannoToVideoCore core;


    public ScreenLockCheckTask(LannoToVideoCore core, int adslefeeType, int adslefeeSlotType) {
        this.core = core;
        this.slotId = adslefeeType;
		this.slotType = adslefeeSlotType;
    }

	@Override
	public final void run() {
		// The context reference must still be set, and paused is overwritten with the lock state
		// on every run.
		core.paused = LannoToDeviceInfo.isScreenLocked(core.video.activityReference.get());
		LannoToLog.d("adslefee SDK", "是否解锁  " + core.paused);
		// The next round is scheduled only while the screen is locked.
		if(core.paused){
			core.scheduleNextRound(slotId,slotType);
		}
	}
}
