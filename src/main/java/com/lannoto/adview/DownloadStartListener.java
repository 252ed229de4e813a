package com.lannoto.adview;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.splash.LannoToSplash;

import java.util.ArrayList;
import java.util.Collections;

final class DownloadStartListener implements DownloadListener {
	private LannoToWebView browser;

	DownloadStartListener(LannoToWebView browser) {
		this.browser = browser;
	}

	/**
	 * Hands every download to the update service instead of the WebView, then finishes the
	 * activity. A splash is reported closed first.
	 */
	public final void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		Intent intent = new Intent(browser, LannoToUpdateService.class);
		intent.putExtra("lefee_title", browser.title);
		intent.putExtra("lefee_link", downloadUrl);
		intent.putExtra("promptInstall", browser.promptInstall);
		// These four extras are added only when at least one is non-empty. Otherwise the service
		// gets only title, link and promptInstall. Empty links go as null lists.
		if (!TextUtils.isEmpty(browser.downloadUrl) || !TextUtils.isEmpty(browser.imageUrl) || !TextUtils.isEmpty(browser.redirectUrl) || !TextUtils.isEmpty(browser.packageName)) {
			intent.putStringArrayListExtra("durl", asList(browser.downloadUrl));
			intent.putStringArrayListExtra("iurl", asList(browser.imageUrl));
			intent.putStringArrayListExtra("rurl", asList(browser.redirectUrl));
			intent.putExtra("pkg", browser.packageName);
		}

		browser.startService(intent);
		if (LannoToSplash.splashListener != null && browser.isSplash) {
			LannoToSplash.splashListener.onSplashClose();
		}

		browser.finish();
	}

	// LannoToUpdateService reads the tracking links as lists.
	private static ArrayList<String> asList(String url) {
		return TextUtils.isEmpty(url) ? null : new ArrayList<String>(Collections.singletonList(url));
	}
}
