package com.lannoto.adview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
	private LannoToWebView webView;

	ProgressChromeClient(LannoToWebView c) {
		webView = c;
	}

	@Override
	public final void onProgressChanged(WebView paramWebView, int paramInt) {
		if (paramInt > 0) {
			if (paramInt < 100) {
				if (!webView.loading) {
					LannoToWebView.access$1200(webView);
				}
			} else {
				LannoToWebView.access$300(webView);
			}
		}
		super.onProgressChanged(paramWebView, paramInt);
	}
}
