/*
 * Builds the config path from the owner's appid, adType, country code and timestamp, then tries
 * the owner's config hosts in order with a blocking GET and parses each answer with
 * LannoToAdapterHelper.parseConfig. A failed request or an answer that does not parse moves on to
 * the next host. The first parsed answer is saved as raw JSON and returned. Each attempt may wait
 * on both a connect and a read timeout, so it must not run on the main thread.
 */
package com.lannoto.controller.configsource;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToRequestDomain;
import com.lannoto.video.LannoToAdapterHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the config from the network, blocking: each config host in turn until one answers with
 * a config that parses. The raw answer is saved where LannoToAdapterHelper.loadCachedConfig reads
 * it (prefs named appid, key appid + adType + countryCode + "config").
 */
public class LannoToConfigFetcher {

	/**
	 * Applies to connect and to read for each host; with 3 hosts that all time out, a call can
	 * take about 3 × 30 s = 90 s.
	 */
	private static final int TIMEOUT = 15000;

	private LannoToConfigInterface configInterface;
	/**
	 * May be null, in which case an empty string takes its place in the path.
	 */
	private String timeStamp;

	public LannoToConfigFetcher(LannoToConfigInterface configInterface, String timeStamp) {
		this.configInterface = configInterface;
		this.timeStamp = timeStamp;
	}

	/**
	 * The parsed config, or null when no host gave one.
	 */
	public LannoToConfigData getConfigData() {
		if (configInterface == null) {
			return null;
		}
		LannoToConfigCenter configCenter = configInterface.getadslefeeConfigCenter();
		WeakReference<Activity> weakReference = configInterface.getActivityReference();
		Activity activity = weakReference == null ? null : weakReference.get();
		// Without a config center or a live activity there is nothing to read settings from or
		// save the answer to, so no request is made.
		if (configCenter == null || activity == null) {
			return null;
		}
		String appid = configCenter.getAppid();
		int adType = configCenter.getAdType();
		String countryCode = configCenter.getCountryCode();
		// The four values fill the urlConfig format in this order, and each host is put in front
		// of the same path.
		String path = String.format(LannoToRequestDomain.urlConfig, appid, adType, countryCode,
				timeStamp == null ? "" : timeStamp);

		ArrayList<String> hosts = LannoToRequestDomain.getPolymerization_Url(activity, adType);
		for (String host : hosts) {
			// trim removes whitespace around a host entry before the path is appended.
			String json = get(host.trim() + path, configCenter.getUa());
			if (json == null) {
				continue;
			}
			LannoToConfigData data = LannoToAdapterHelper.parseConfig(json, countryCode, configCenter);
			if (data == null) {
				continue;
			}
			SharedPreferences prefs = activity.getSharedPreferences(appid, 0);
			// commit writes before it returns, so the saved copy exists once the data is returned;
			// the raw JSON is stored, not the parsed object.
			prefs.edit().putString(appid + adType + countryCode + "config", json).commit();
			return data;
		}
		return null;
	}

	private static String get(String url, String ua) {
		HttpURLConnection conn = null;
		try {
			LannoToLog.i("adslefee SDK", "config url :" + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (ua != null && ua.length() > 0) {
				conn.setRequestProperty("User-Agent", ua);
			}
			// Any status other than 200, such as 204, gives null so the loop tries the next host.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "config fetch failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
