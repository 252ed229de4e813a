/*
 * Declares callbacks for an ad's life: request start with its id, an ad received into a container,
 * failure with an error code, real and plain clicks, close returning a boolean, end of
 * initialization, and an adapter-class lookup per platform enum value.
 */
package com.lannoto.controller.listener;

import android.view.ViewGroup;

import com.lannoto.adapters.LannoToBannerCustomEventPlatformAdapter;
import com.lannoto.adapters.LannoToCustomEventPlatformEnum;

public interface LannoToListener {
	/**
	 * 开始请求广告
	 * 
	 * @param id
	 *            请求广告的Id
	 */
	public void onRequestAd(String id);

	/**
	 * 接收到广告 
	 */
	public void onReceiveAd(ViewGroup container, String id);

	/**
	 * 接收广告失败
	 */
	public void onFailedReceiveAd(int errorCode);

	/**
	 * 真实的广告点击事件触发
	 * 
	 */
	public void onRealClickAd();

	/**
	 *	关闭广告时回调
	 */
	public boolean onCloseAd();
	
	/**
	 * 广告点击事件触发
	 * 
	 */
	public void onClickAd(String id);
	/**
	 * 初始化参数完毕
	 */
	public void onInitFinish();
	/**
	 * 获取自定义类
	 */
	public Class<? extends LannoToBannerCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(LannoToCustomEventPlatformEnum customEventPlatformEnum);
}
