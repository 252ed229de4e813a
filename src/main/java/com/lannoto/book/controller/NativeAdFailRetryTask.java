/*
 * Posted when rations run out with no ads gathered; reports failure code 0 to a non-null listener.
 */
package com.lannoto.book.controller;

final class NativeAdFailRetryTask implements Runnable {
	
	private LannoToBookNativeCore core;
	NativeAdFailRetryTask(LannoToBookNativeCore core){
		this.core = core;
		
	}
	
	//	开发者回调函数
	@Override
	public final void run() {
		if(core.listener != null)
			core.listener.onRequestNativeAdFail(0);
	}
}
