package com.lannoto.adview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebClient extends WebViewClient {
	private LannoToWebView webView;

	WebClient(LannoToWebView adView) {
		webView = adView;
	}

	/**
	 * The adapter hears of every jump first. Result 0 means handled here, 1 lets the WebView load
	 * it, and anything else uses the default.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webViews, String url) {
		if (webView.adapter != null) {
			webView.adapter.lefeeBrowserJump();
		}

		int flag = webView.handleUrlScheme(url);
		if (flag == 0) {
			return true;
		} else if (flag == 1) {
			return false;
		} else {
			return super.shouldOverrideUrlLoading(webViews, url);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		webView.notifyPageComplete();
		super.onPageFinished(view, url);
		if (webView.adapter != null) {
			webView.adapter.lefeeBrowserFinish();
		}
	}
}
