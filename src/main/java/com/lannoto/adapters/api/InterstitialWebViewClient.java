/*
 * Intercepts link loads in the interstitial HTML WebView and treats them as clicks when the ad
 * bean has no curl. When the page finishes loading, it shows the adapter's dialog and starts the
 * dialog's timer thread only when showDuration is nonzero.
 */
package com.lannoto.adapters.api;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoto.util.LannoToLog;

final class InterstitialWebViewClient extends WebViewClient {
	
	private LannoToInterstitialAdapter adapter;
	
	InterstitialWebViewClient(LannoToInterstitialAdapter adapter) {
		this.adapter=adapter;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LannoToLog.d("adslefee SDK", "插屏shouldOverrideUrlLoading  "+url);
		// curl为空时交由adapter处理点击
		if (this.adapter.adBean != null
				&& TextUtils.isEmpty(this.adapter.adBean.getCurl())) {
			adapter.onAdClicked(url);
		}
		// Returning true keeps the WebView from navigating, even when curl is set and no click is
		// reported.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		LannoToLog.d("adslefee SDK", "webview onPageFinished回调执行");
		if (adapter.showDialog != null) {
			// With showDuration 0, the view is shown without startThread being called.
			if (adapter.showDuration != 0) {
				adapter.showDialog.startThread();
			}
			adapter.showDialog.showView();
		}
		
		
	}
	
	
}
