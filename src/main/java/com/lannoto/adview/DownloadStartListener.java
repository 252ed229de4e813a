package com.lannoto.adview;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.splash.LannoToSplash;

import java.util.ArrayList;
import java.util.Collections;

final class DownloadStartListener implements DownloadListener {
	private LannoToWebView webView;

	DownloadStartListener(LannoToWebView c) {
		webView = c;
	}

	/**
	 * Hands every download to the update service instead of the WebView, then finishes the
	 * activity. A splash is reported closed first.
	 */
	public final void onDownloadStart(String downloadUrl, String paramString2, String paramString3, String paramString4, long paramLong) {
		Intent intent = new Intent(webView, LannoToUpdateService.class);
		intent.putExtra("lefee_title", webView.title);
		intent.putExtra("lefee_link", downloadUrl);
		intent.putExtra("promptInstall", webView.promptInstall);
		// These four extras are added only when at least one is non-empty. Otherwise the service
		// gets only title, link and promptInstall. Empty links go as null lists.
		if (!TextUtils.isEmpty(webView.downloadUrl) || !TextUtils.isEmpty(webView.imageUrl) || !TextUtils.isEmpty(webView.redirectUrl) || !TextUtils.isEmpty(webView.packageName)) {
			intent.putStringArrayListExtra("durl", asList(webView.downloadUrl));
			intent.putStringArrayListExtra("iurl", asList(webView.imageUrl));
			intent.putStringArrayListExtra("rurl", asList(webView.redirectUrl));
			intent.putExtra("pkg", webView.packageName);
		}

		webView.startService(intent);
		if (LannoToSplash.splashListener != null && webView.isSplash) {
			LannoToSplash.splashListener.onSplashClose();
		}

		webView.finish();
	}

	// LannoToUpdateService reads the tracking links as lists.
	private static ArrayList<String> asList(String url) {
		return TextUtils.isEmpty(url) ? null : new ArrayList<String>(Collections.singletonList(url));
	}
}
