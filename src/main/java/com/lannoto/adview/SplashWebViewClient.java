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

	/**
	 * Returning true keeps every link from loading in this WebView. A link counts as an ad click
	 * only when no clickUrl is set.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		LannoToLog.d("adslefee SDK", "开屏shouldOverrideUrlLoading  " + url);
		if (TextUtils.isEmpty(splash.clickUrl)) {
			LannoToLog.d("adslefee SDK", "开屏a标签跳转");
			splash.onAdClick(url);
		}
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
		if (splash.countdownView.getParent() != null) {
			return;
		}
		splash.countdownView.setBackgroundColor(Color.argb(100, 128, 155, 173));
		splash.countdownView.setTextColor(Color.WHITE);
		if (splash.closeMode == 1) {
			splash.countdownView.setText(String.valueOf(splash.countdownMillis / 1000L) + "秒  | 跳过");
		} else {
			splash.countdownView.setText(String.valueOf(splash.countdownMillis / 1000L) + "秒");
		}

		splash.countdownView.setOnClickListener(new SkipButtonListener(this));
		splash.countdownView.setPadding(20, 20, 20, 20);
		// -2 is WRAP_CONTENT. Rule 11 with -1 is ALIGN_PARENT_RIGHT, which puts the label
		// top-right with 20 px margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.setMargins(0, 20, 20, 0);
		params.addRule(11, -1);
		splash.container.addView(splash.countdownView, params);
		Message localMessage = new Message();
		localMessage.what = 3;
		splash.handler.sendMessage(localMessage);
		new CountdownThread2(splash).start();
		splash.scheduleJumpTask();
	}

	/**
	 * The byte argument is ignored.
	 */
	SplashWebViewClient(SplashAdView splashView, byte paramByte) {
		this(splashView);
	}
}
