package com.lannoto.init;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

/**
 * On each timeout, sends a new init request and re-arms the shared timer with a fresh task.
 */
final class ThirtyMinutesRefreshTask extends TimerTask {
	private LannoToInit init;

	ThirtyMinutesRefreshTask(LannoToInit init) {
		this.init = init;
	}

	@Override
	public final void run() {
		
			
			LannoToLog.d("adslefee SDK", "init core thirtyMinutesRefreshTimeOut");
			LannoToLog.d("init get thirtyMinutesRefresh");

			// 开启定时刷新
			new Thread(new InitRequestTask(init)).start();
			// The timer is rebuilt before scheduling so the next task goes on a live Timer. The started
			// InitRequestTask re-arms the same static timer, so both do it under one lock.
			synchronized (LannoToInit.class) {
				LannoToInit.initRefreshTimer();
				init.createRefreshTask();
				init.scheduleRefresh();
			}
			return;
		
	}
}
