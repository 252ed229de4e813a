package com.lannoto.model;

/**
 * How one ad network is served for each ad type: the mode (0 SDK adapter only, 1 API adapter
 * only, 2 SDK adapter then API adapter, 3 the host's custom event) and the adapter class names.
 */
public class PlatformInfo {
	public int bannerMode = -1;
	public int splashMode = -1;
	public int tabPauseMode = -1;
	public int mobileAppsMode = -1;
	public int videoMode = -1;
	public int interstitialMode = -1;
	/** 0 turns off the load/show split on the adapter built. */
	public int videoSupportLoad = 1;
	public int interstitialSupportLoad = 1;

	public String bannerSdkAdapter = "";
	public String bannerApiAdapter = "";
	public String splashSdkAdapter = "";
	public String splashApiAdapter = "";
	public String tabPauseSdkAdapter = "";
	public String tabPauseApiAdapter = "";
	public String mobileAppsSdkAdapter = "";
	public String mobileAppsApiAdapter = "";
	public String videoSdkAdapter = "";
	public String videoApiAdapter = "";
	public String interstitialSdkAdapter = "";
	public String interstitialApiAdapter = "";
}
