/*
 * Builds one network adapter for an interstitial ration, wires the owning
 * InterstitialAdapterListener into it for every callback, and then has it request an ad. run()
 * stores the built adapter in owner.currentAdapter, which the listener's callbacks read later. A
 * null build is reported through owner.requestAdFail, which moves on to the next ration.
 */
package com.lannoto.adapters.api;

import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;

/**
 * 插屏adapter对象构建
 */
final class AdapterBuildTask implements Runnable{
	
    //封装adapter的对象，包含基础属性
	private LannoToRation ration;
	private boolean fromCore;
    //AdapterListener的引用
	private InterstitialAdapterListener owner;
	
	public AdapterBuildTask(InterstitialAdapterListener owner, LannoToRation ration,boolean fromCore) {
		this.owner = owner;
		this.ration = ration;
		this.fromCore = fromCore;
	}
	
	@Override
	public final void run() {
		final AdapterBuildTask task = this;
		// 根据当前查询到的对应的appid网络配置信息内容生成对应网络的adapter对象
		owner.currentAdapter = LannoToAdapterHelper.getNetworkAdapter(
				owner.interstitialAdapter.configInterface, task.ration.clone(), false);

		LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  "
				+ task.ration.nwnm + "  " + task.ration.nwid);
		
		// The helper was given a clone, but the ration handed to the adapter below is the
		// original, after it takes the parent ration's key_value.
		if (owner.currentAdapter != null) {
			task.ration.key_value = owner.interstitialAdapter.getRation().key_value;
			// 将当前的网络配置对象，SDK的appID,adViewCore以及adapterlistener都设置在adapter中
			owner.currentAdapter.setRation(task.ration);
			owner.currentAdapter.setRibAdcout(null);
			//设置回调到adapter中
			owner.currentAdapter.setadslefeeCoreListener(owner);
			owner.currentAdapter.setadslefeeCore(owner);
			owner.currentAdapter.setAppID(owner.interstitialAdapter.appid);
			owner.currentAdapter.setadslefeeCoreListener(owner);
			owner.currentAdapter.setadslefeeInterstitialShowListener(owner);
			owner.currentAdapter.setadslefeeCorePlayEndListener(owner);
			owner.currentAdapter.setadslefeeInterstitialCloseedListener(owner);
			owner.currentAdapter.setLannoToInterstitialShowListener(owner);
			owner.currentAdapter.setLannoToInterstitialClickListener(owner);
			//调用各网络SDK请求广告
			owner.currentAdapter.handle();
		} else {
			LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
			// currentAdapter was just set to null, so requestAdFail skips s2s_req tracking and
			// only advances the ration chain or falls back to the API ad.
			owner.requestAdFail(null);
		}
	}
		
}
