/*
 * Holds a process-wide map of adapters keyed by string. getInstance and getAdapters each create
 * their object on the first call without locking, and the singleton instance holds no state of its
 * own.
 */
package com.lannoto.interstitial;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.util.LannoToLog;

import java.util.HashMap;

public final class InterstitialAdapterRegistry {

    private static InterstitialAdapterRegistry instance = null;

    private static HashMap<String,LannoToAdapter> adapters = null;

	public static InterstitialAdapterRegistry getInstance() {
		if (instance == null)
			instance = new InterstitialAdapterRegistry();
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialVideoSendCount : "+instance);
			return instance;
	}

    public static HashMap<String,LannoToAdapter> getAdapters() {
		if (adapters == null) {
			adapters = new HashMap<String,LannoToAdapter>();
		}
		return adapters;
	}
	
}
