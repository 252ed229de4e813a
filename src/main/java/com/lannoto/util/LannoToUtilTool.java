package com.lannoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.encryption.MD5;
import com.lannoto.model.PlatformInfo;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static helpers for clicks, assets and files.
 */
public class LannoToUtilTool {

	private static final String UPDATE_SERVICE = "com.lannoto.controller.service.LannoToUpdateService";

	public static String md5Hex(String value) {
		return MD5.MD5Encode(value);
	}

	/**
	 * An SDK image: from the class path /com/lannoto/assets/, else from the app's assets; null
	 * when neither has it.
	 */
	public static InputStream openAsset(Context context, String name) {
		InputStream in = LannoToUtilTool.class.getResourceAsStream("/com/lannoto/assets/" + name);
		if (in == null && context != null) {
			try {
				in = context.getAssets().open(name);
			} catch (Exception e) {
				in = null;
			}
		}
		return in;
	}

	/**
	 * The download click: starts LannoToUpdateService for url, handing it the title, package and
	 * the install (iurl), run (rurl) and download (durl) tracking links. When the service is not
	 * configured (lastValue "1"), the url is opened in the browser instead. The last argument is
	 * unused (callers pass null).
	 */
	public static void startUpdateOrBrowse(int promptInstall, String url, String title, Activity activity, String pkg,
			ArrayList<String> installUrls, ArrayList<String> runUrls, ArrayList<String> downloadUrls, Object extra) {
		if (activity == null || TextUtils.isEmpty(url)) {
			LannoToLog.w("adslefee SDK", "startUpdateOrBrowse without activity or url");
			return;
		}
		if ("1".equals(LannoToUtil.lastValue)) {
			Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(browse);
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(activity, UPDATE_SERVICE);
		intent.putExtra("lefee_link", url);
		intent.putExtra("lefee_title", title);
		intent.putExtra("pkg", pkg);
		intent.putExtra("promptInstall", promptInstall);
		intent.putStringArrayListExtra("iurl", installUrls);
		intent.putStringArrayListExtra("rurl", runUrls);
		intent.putStringArrayListExtra("durl", downloadUrls);
		activity.startService(intent);
	}

	/** The ad detail dialog's download button: the same action as startUpdateOrBrowse. */
	public static void handleAdClick(int promptInstall, String url, String title, Activity activity, String pkg,
			ArrayList<String> installUrls, ArrayList<String> runUrls, ArrayList<String> downloadUrls, Object extra) {
		startUpdateOrBrowse(promptInstall, url, title, activity, pkg, installUrls, runUrls, downloadUrls, extra);
	}

	/** Keeps pinch zoom but hides the on-screen zoom buttons. */
	public static void disableZoomControls(WebSettings settings, WebView webView) {
		settings.setDisplayZoomControls(false);
	}

	/**
	 * How network nwid is served, never null: the SDK's own API network (100, 102) through the
	 * API adapters of every ad type, the host's custom events (81-83) for banner and
	 * interstitial; any other network is unsupported (no mode set).
	 */
	public static PlatformInfo getPlatformInfo(int nwid) {
		PlatformInfo info = new PlatformInfo();
		if (nwid == LannoToAdapter.NETWORK_TYPE_LF_PREMIUMAD || nwid == LannoToAdapter.NETWORK_TYPE_LF_TRADING) {
			info.bannerMode = 1;
			info.bannerApiAdapter = "com.lannoto.adapters.api.LannoToBannerAdapter";
			info.interstitialMode = 1;
			info.interstitialApiAdapter = "com.lannoto.adapters.api.LannoToInterstitialAdapter";
			info.splashMode = 1;
			info.splashApiAdapter = "com.lannoto.adapters.api.LannoToSplashAdapter";
			info.tabPauseMode = 1;
			info.tabPauseApiAdapter = "com.lannoto.adapters.api.LannoToNativeAdapter";
			info.mobileAppsMode = 1;
			info.mobileAppsApiAdapter = "com.lannoto.adapters.api.LannoToBookAdapter";
			info.videoMode = 1;
			info.videoApiAdapter = "com.lannoto.adapters.api.LannoToVideoAdapter";
		} else if (nwid >= LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 && nwid <= LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3) {
			info.bannerMode = 3;
			info.interstitialMode = 3;
		}
		return info;
	}

	/** The package name inside the APK at path, or null when it can't be read. */
	public static String getApkPackageName(Context context, String path) {
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
			return info == null ? null : info.packageName;
		} catch (Exception e) {
			return null;
		}
	}
}
