/*
 * WebView client for the in-app browser. Each navigation first notifies the adapter, then
 * handleUrlScheme decides: 0 blocks it, 1 lets the WebView load it, and any other value gets the
 * default handling. On page finish, the page is marked complete before the adapter's finish
 * callback runs.
 */
package com.lannoto.adview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebClient extends WebViewClient {
	private LannoToWebView browser;

	WebClient(LannoToWebView browser) {
		this.browser = browser;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (browser.adapter != null) {
			browser.adapter.lefeeBrowserJump();
		}

		int flag = browser.handleUrlScheme(url);
		if (flag == 0) {
			return true;
		} else if (flag == 1) {
			return false;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		browser.notifyPageComplete();
		super.onPageFinished(view, url);
		if (browser.adapter != null) {
			browser.adapter.lefeeBrowserFinish();
		}
	}
}
