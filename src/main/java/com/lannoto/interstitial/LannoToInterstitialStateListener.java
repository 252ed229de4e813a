package com.lannoto.interstitial;

/**
 * Told whenever the interstitial enters or leaves the state of waiting to show an ad.
 */
public interface LannoToInterstitialStateListener {

	public void onInterstitialStateChange(boolean isWaiting);
}
