/*
 * Callback interface with a single no-argument onComplete notification.
 */
package com.lannoto.interstitial;

public interface InterstitialCallback {
	
    public void onComplete();
}
