package com.lannoto.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared SDK state and small helpers.
 */
public class LannoToUtil {

	/** "1" when the update or count service is missing from the manifest, else "0". */
	public static String lastValue = "0";

	/** True while a network location request is registered (see LocationUpdateTask). */
	public static volatile boolean isRequestingLocation = false;

	/** Links whose download is running now; LannoToUpdateService adds, DownloadHandler removes. */
	public static List<String> cachedList = Collections.synchronizedList(new ArrayList<String>());

	/** UTF-8 URL encoding; a null value gives "". */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * The nws query value of a count report: the comma-joined "nwid|kid|ciid" keys, URL encoded.
	 */
	public static String buildNws(String nidAndType) {
		return urlEncode(nidAndType);
	}

	/**
	 * Logs every activity and service of the SDK that the host's manifest does not declare.
	 */
	public static void checkReceiverConfigured(Context context) {
		if (context == null) {
			return;
		}
		PackageManager pm = context.getPackageManager();
		String[] activities = { "com.lannoto.adview.LannoToWebView", "com.lannoto.video.LannoToVideoActivity" };
		String[] services = { "com.lannoto.controller.service.LannoToUpdateService",
				"com.lannoto.controller.service.LannoToCountService" };
		for (String name : activities) {
			try {
				pm.getActivityInfo(new ComponentName(context, name), 0);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", name + " is not configured in AndroidManifest.xml");
			}
		}
		for (String name : services) {
			try {
				pm.getServiceInfo(new ComponentName(context, name), 0);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", name + " is not configured in AndroidManifest.xml");
			}
		}
	}
}
