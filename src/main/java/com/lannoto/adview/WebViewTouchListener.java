package com.lannoto.adview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.lannoto.splash.LannoToSplash;
import com.lannoto.util.LannoToLog;

final class WebViewTouchListener implements OnTouchListener {
	private LannoToWebView webView;

	public WebViewTouchListener(LannoToWebView adView) {
		webView = adView;
	}

	/**
	 * Every DOWN and UP is consumed. Buttons act only on an UP inside the view's visible rect, so
	 * dragging off cancels the press.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LannoToWebView.access$000(webView, v.getId());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			LannoToWebView.access$100(webView, v.getId());
			Rect rect = new Rect();
			v.getLocalVisibleRect(rect);
			if (event.getX() >= rect.left && event.getX() <= rect.right && event.getY() >= rect.top && event.getY() <= rect.bottom) {
				if (webView.webView != null) {
					int i = v.getId();
					// Ids: 1 back, 2 forward, 3 reload, 4 open external, 5 close. Each acts only
					// while the WebView exists, close included.
					if (i == 1) {
						if (webView.webView != null) {
							webView.webView.goBack();
						}
					} else if (i == 2) {
						if (webView.webView != null) {
							webView.webView.goForward();
						}
					} else if (i == 4) {
						LannoToWebView.access$200(webView);
					} else if (i == 3) {
						if (webView.webView != null) {
							webView.webView.reload();
						}
					} else if (i == 6) {
						try {
							int j = Integer.parseInt(v.getTag().toString());
							if (j == 6) {
								if (webView.webView != null) {
									webView.webView.stopLoading();
									LannoToWebView.access$300(webView);
								}
							} else if (webView.webView != null) {
								webView.webView.reload();
							}
						} catch (Exception localException) {
							localException.printStackTrace();
						}
					} else if (i == 5) {
						if (LannoToSplash.splashListener != null && webView.isSplash) {
							LannoToSplash.splashListener.onSplashClose();
						}

						LannoToWebView.access$500(webView);
					}
				}
			} else {
				LannoToLog.d("adslefee SDK", event.getX() + "," + rect.left + "," + rect.right + "," + rect.top + "," + rect.bottom + "," + event.getY());
				return true;
			}
		}
		return true;
	}
}
