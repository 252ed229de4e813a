package com.lannoto.interstitial;

import android.view.View;

import com.lannoto.adapters.LannoToCustomEventPlatformEnum;
import com.lannoto.adapters.LannoToInterstitialCustomEventPlatformAdapter;

/**
 * Callbacks from the interstitial to the app, from init through show, click and close.
 */
public interface LannoToInterstitialListener {

	// Ready ad callback
	public void onInterstitialReadyed();

	// Fail to receive ad callback
	public void onInterstitialFailed();

	// Ad view appears callback
	public void onShowInterstitialScreen(String host);
	
	// Click on ad callback
	public void onInterstitialClickAd(String host);

	// Click on real ad callback
	public void onInterstitialRealClickAd(String host);

	// 点击关闭广告按钮(可能是广告消失可能是广告跳转，true：广告跳转，false：不是广告跳转)
	public void onInterstitialCloseAd(boolean isInterstitia);

	// If false is returned, the default close process will be applied.
	public boolean onInterstitialClickCloseButton();
	
	public boolean onInterstitialStaleDated(String host);
	
	public View onInterstitialGetView();
	
	// Init finished callback
	public void onInitFinish();
	
	/**
	 * Supplies the app's adapter class for the given custom event platform.
	 */
	public Class<? extends LannoToInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
			LannoToCustomEventPlatformEnum customEventPlatformEnum);

}
