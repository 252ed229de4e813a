/*
 * Chrome client that drives the browser's loading indicator from page progress. A value from 1 to
 * 99 shows the loading state unless browser.loading is already set; 100 shows the loaded state; 0
 * changes nothing.
 */
package com.lannoto.adview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
	private LannoToWebView browser;

	ProgressChromeClient(LannoToWebView browser) {
		this.browser = browser;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress > 0) {
			if (newProgress < 100) {
				if (!browser.loading) {
					LannoToWebView.showPageLoading(browser);
				}
			} else {
				LannoToWebView.showPageLoaded(browser);
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
