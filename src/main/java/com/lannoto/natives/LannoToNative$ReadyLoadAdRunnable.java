package com.lannoto.natives;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.natives.controller.LannoToNativeCore;

/**
 * Runs on the handler thread. Creates the core once and reuses it for later loads; loadAd passes
 * the same instance as owner and kad.
 */
public class LannoToNative$ReadyLoadAdRunnable implements Runnable {
	private LannoToConfigCenter configCenter;
	private LannoToNative nativeAd;
	private int adCount;
	private LannoToNative owner;

	public LannoToNative$ReadyLoadAdRunnable(LannoToNative owner, LannoToNative kad ,LannoToConfigCenter configCenter,int adCount) {
		this.owner = owner;
		this.nativeAd = kad;
		this.configCenter = configCenter;
		this.adCount = adCount;
	}
	
	@Override
	public void run() {
        // Check-then-create without a lock; it relies on running only on the handler's single
        // thread, so only one core is built.
        if(owner.core == null){
            owner.core = new LannoToNativeCore(nativeAd, nativeAd.appId ,configCenter, owner.activity, owner.listener);
        }    
        owner.core.startRequestAd_LannoToNative(adCount);
	}
}
