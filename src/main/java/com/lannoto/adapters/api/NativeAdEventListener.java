/*
 * Holds the state of one self-rendered native ad and reports its impression and click.
 * NativeAdRequestTask builds one listener for each parsed ad; the listener copies the tracking
 * lists and packs the click fields into a LannoToBean. onAttachAdView and onClickAd fire their
 * tracking URLs and SDK report only while the inherited isSendShow or isSendClick flag is set, and
 * they clear that flag after the first send.
 */
package com.lannoto.adapters.api;

import android.view.ViewGroup;

import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.natives.controller.LannoToNativeAdapterCountListeneParent;
import com.lannoto.natives.listener.LannoToNativeAdapterListener;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

/**
 * 信息流原生的自渲染回调类
 * */
final class NativeAdEventListener extends LannoToNativeAdapterCountListeneParent implements LannoToNativeAdapterListener{
	
	private LannoToNativeAdapter nativeAdapter;

	private LannoToCount count;

	private String adid;

	private LannoToRation ration;

	/**
	 * Compared against the current time divided by 1000, so it is in epoch seconds.
	 */
	private long expireTime;

	private ArrayList<String> impressionTracks;

	private ArrayList<String> clickTracks;

	private LannoToBean adBean;

	public NativeAdEventListener(LannoToNativeAdapter adapter,LannoToCount count,String adid,LannoToRation ration,int ctype,int op,String curl,String pkg,String app_name,String dl,long expireTime,ArrayList impressionTracks,ArrayList clickTracks){
		this.nativeAdapter = adapter;
		this.count = count;
		this.adid = adid;
		this.ration = ration;
		this.expireTime = expireTime;
		// Copies the caller's lists, so later changes to them do not alter what is tracked.
		this.impressionTracks = new ArrayList<String>(impressionTracks);
		this.clickTracks = new ArrayList<String>(clickTracks);
		this.adBean = new LannoToBean();
		this.adBean.setCtype(ctype);
		this.adBean.setOp(op);
		this.adBean.setCurl(curl);
		this.adBean.setPkg(pkg);
		this.adBean.setApp_name(app_name);
		this.adBean.setDl(dl);
	}
	@Override
	public void onAttachAdView(ViewGroup view) {
		LannoToLog.d("adslefee SDK", "Lefee   native showAdView  ");
		
		if(isSendShow){
			VclkUrlLoader vclkURLRedirectLoader = new VclkUrlLoader(nativeAdapter, impressionTracks, nativeAdapter.configCenter.getUa());
			vclkURLRedirectLoader.start();
			
			//SDK进行上报流程
			nativeAdapter.sendOnAttachAdView_Native(count, ration, adid);
			isSendShow = false;
		}
	}
	@Override
	public void onClickAd(ViewGroup view) {
		LannoToLog.d("adslefee SDK", "Lefee   native click");
		// handleClick runs on every click; only the tracking and the report are limited by
		// isSendClick.
		nativeAdapter.handleClick(adBean.getCurl(), adBean);
		if (isSendClick) {
			// 上传点击回调
			VclkUrlLoader vclkURLRedirectLoader = new VclkUrlLoader(nativeAdapter, clickTracks, nativeAdapter.configCenter.getUa());
			vclkURLRedirectLoader.start();
			nativeAdapter.sendonClickAd_Native(count, ration, adid);
			isSendClick = false;
		}
	}
	
	@Override
	public boolean isAvailable() {
		LannoToLog.d("adslefee SDK", "Lefee   native isAvailable");
		// With expireTime 1000, a time of 999 s returns true and 1000 s returns false. A missing
		// "et" parses as 0, so that ad is never available.
		long now = System.currentTimeMillis()/1000;
		if (now < expireTime) {
			return true;
		}
		return false;
	}
	
	
	
}
