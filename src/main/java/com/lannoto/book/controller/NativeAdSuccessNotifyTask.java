/*
 * Posted when the requested count is met. It hands only the first gathered ad to the listener,
 * then nulls the list so the next round starts empty.
 */
package com.lannoto.book.controller;

final class NativeAdSuccessNotifyTask implements Runnable {
	
	private LannoToBookNativeCore core;

	NativeAdSuccessNotifyTask(LannoToBookNativeCore core){
		this.core = core;
	}

	@Override
	public final void run() {
		core.listener.onRequestNativeAdSuccess(core.adInfoList.get(0));
		core.adInfoList = null;
	}

}
