/*
 * WebView client for the splash ad page. Link navigations never load inside the WebView, and they
 * count as an ad click only when no clickUrl is set. When the page finishes, it adds the countdown
 * label and starts the splash timing sequence.
 */
package com.lannoto.adview;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lannoto.util.LannoToLog;

final class SplashWebViewClient extends WebViewClient {
	SplashAdView splash;

	SplashWebViewClient(SplashAdView splashView) {
		splash = splashView;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		LannoToLog.d("adslefee SDK", "开屏shouldOverrideUrlLoading  " + url);
		if (TextUtils.isEmpty(splash.clickUrl)) {
			LannoToLog.d("adslefee SDK", "开屏a标签跳转");
			splash.onAdClick(url);
		}
		// Returning true blocks every navigation in this WebView, whether or not it was reported
		// as a click.
		return true;
	}

	/**
	 * The countdown label, skip listener, what 3 message, countdown thread and jump task start
	 * only once the page has loaded, and only the first time it finishes.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		LannoToLog.e("adslefee SDK", "webview onPageFinished回调执行");
		// A label that already has a parent means setup has run, so a later page finish, such as
		// after a redirect, does nothing.
		if (splash.countdownView.getParent() != null) {
			return;
		}
		splash.countdownView.setBackgroundColor(Color.argb(100, 128, 155, 173));
		splash.countdownView.setTextColor(Color.WHITE);
		if (splash.closeMode == 1) {
			// Shows whole seconds, rounded down: 5999 ms gives 5.
			splash.countdownView.setText(String.valueOf(splash.countdownMillis / 1000L) + "秒  | 跳过");
		} else {
			splash.countdownView.setText(String.valueOf(splash.countdownMillis / 1000L) + "秒");
		}

		// The listener checks closeMode itself, so in other modes a tap on the label does nothing.
		splash.countdownView.setOnClickListener(new SkipButtonListener(this));
		splash.countdownView.setPadding(20, 20, 20, 20);
		// ALIGN_PARENT_RIGHT puts the label top-right with 20 px margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 20, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		splash.container.addView(splash.countdownView, params);
		Message message = new Message();
		message.what = 3;
		splash.handler.sendMessage(message);
		// The label is in place and what 3 has been sent before the countdown thread starts and
		// the jump task is scheduled.
		new SplashCountdownThread(splash).start();
		splash.scheduleJumpTask();
	}
}
