package com.lannoto.book.controller;

import com.lannoto.model.obj.LannoToRation;

final class AdapterRequestTask implements Runnable {
	
	private LannoToBookNativeCore core;
	private LannoToRation ration;
	private int index;
	private boolean retry;
	
	public AdapterRequestTask(LannoToBookNativeCore core,LannoToRation ration, int index, boolean retry) {
		this.core = core;
		this.ration = ration;
		// index carries the number of ads still wanted, not a list position.
		this.index = index;
		this.retry = retry;
	}

	@Override
	public final void run() {
		core.buildAndRequestAdapter(ration, index);
	}
}
