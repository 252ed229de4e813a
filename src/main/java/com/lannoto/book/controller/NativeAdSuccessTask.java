/*
 * Posted when rations run out with some ads gathered. It delivers only the first ad, then nulls
 * the list so the next round starts empty.
 */
package com.lannoto.book.controller;

final class NativeAdSuccessTask implements Runnable {
	
	private LannoToBookNativeCore core;

	NativeAdSuccessTask(LannoToBookNativeCore core){
		this.core = core;
	}
//	开发者回调函数
	@Override
	public final void run() {
		core.listener.onRequestNativeAdSuccess(core.adInfoList.get(0));
		core.adInfoList = null;
	}

}
