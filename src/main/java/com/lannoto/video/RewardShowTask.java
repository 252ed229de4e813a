/*
 * Runnable that hands its ration to the core's onShowSucceed, so the success call can be deferred
 * to whoever runs it.
 */
package com.lannoto.video;

import com.lannoto.model.obj.LannoToRation;

/**
 *通知视频核心展示成功的任务
 */
final class RewardShowTask implements Runnable
{
	private LannoToRation ration;
	private LannoToVideoCore core;


    public RewardShowTask(LannoToVideoCore core, LannoToRation ration) {
        this.core = core;
        this.ration = ration;
    }

	@Override
	public final void run() {
		core.onShowSucceed(ration);
	}

}
