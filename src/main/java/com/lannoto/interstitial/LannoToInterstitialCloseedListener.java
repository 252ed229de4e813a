/*
 * Callbacks for the ways an interstitial ends: closed by the user, finished after a click, or
 * closed automatically.
 */
package com.lannoto.interstitial;

public interface LannoToInterstitialCloseedListener {

	// 点击关闭广告(广告消失的回调)
	public void onInterstitialCloseed();

	/**
	 * 点击插屏结束的回调
	 */
	public void onInterstitialEnd();
	
	//自动关闭广告
	public void onInterstitialAutomaticClosingCloseed();
	
}
