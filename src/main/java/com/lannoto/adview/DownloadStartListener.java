package com.lannoto.adview;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.splash.LannoToSplash;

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
		// gets only title, link and promptInstall.
		if (!TextUtils.isEmpty(webView.downloadUrl) || !TextUtils.isEmpty(webView.imageUrl) || !TextUtils.isEmpty(webView.redirectUrl) || !TextUtils.isEmpty(webView.packageName)) {
			intent.putExtra("durl", webView.downloadUrl);
			intent.putExtra("iurl", webView.imageUrl);
			intent.putExtra("rurl", webView.redirectUrl);
			intent.putExtra("pkg", webView.packageName);
		}

		webView.startService(intent);
		if (LannoToSplash.d != null && webView.isSplash) {
			LannoToSplash.d.onSplashClose();
		}

		webView.finish();
	}
}
