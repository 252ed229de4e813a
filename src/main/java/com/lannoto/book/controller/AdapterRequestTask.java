/*
 * Runnable that carries one ration and the remaining ad count into the core's
 * buildAndRequestAdapter, so the core can post that step to its handler rather than run it inline.
 */
package com.lannoto.book.controller;

import com.lannoto.model.obj.LannoToRation;

final class AdapterRequestTask implements Runnable {
	
	private LannoToBookNativeCore core;
	private LannoToRation ration;
	private int remainingCount;
	private boolean retry;
	
	public AdapterRequestTask(LannoToBookNativeCore core,LannoToRation ration, int remainingCount, boolean retry) {
		this.core = core;
		this.ration = ration;
		this.remainingCount = remainingCount;
		this.retry = retry;
	}

	@Override
	public final void run() {
		core.buildAndRequestAdapter(ration, remainingCount);
	}
}
