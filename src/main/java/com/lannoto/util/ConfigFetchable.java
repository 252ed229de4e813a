package com.lannoto.util;

/**
 * Told by NetworkMonitor once a network is available, so the owner can fetch its config.
 */
public interface ConfigFetchable {
	void onNetworkAvailable();
}
