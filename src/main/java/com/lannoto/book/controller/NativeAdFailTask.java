/*
 * Posted when rations are missing, or when the end-of-rotation size check fails; reports code 0 to
 * a non-null listener.
 */
package com.lannoto.book.controller;

final class NativeAdFailTask implements Runnable {
	
	private LannoToBookNativeCore core;
	NativeAdFailTask(LannoToBookNativeCore core){
		this.core = core;
		
	}

	@Override
	public final void run() {
		if(core.listener != null)
			core.listener.onRequestNativeAdFail(0);
	}
}
