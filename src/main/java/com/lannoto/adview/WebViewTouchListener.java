/*
 * Touch listener shared by the browser's toolbar buttons, which are told apart by view id. A
 * finger-down shows the pressed background. A finger-up fades it and runs the action only if the
 * finger lifts inside the button's visible area. The actions are: 1 back, 2 forward, 3 reload, 4
 * open-in-browser popup, 5 close, 6 stop or reload. Every event is consumed.
 */
package com.lannoto.adview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.lannoto.splash.LannoToSplash;
import com.lannoto.util.LannoToLog;

final class WebViewTouchListener implements OnTouchListener {
	private LannoToWebView browser;

	public WebViewTouchListener(LannoToWebView browser) {
		this.browser = browser;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LannoToWebView.showPressedBackground(browser, v.getId());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			LannoToWebView.fadePressedBackground(browser, v.getId());
			Rect rect = new Rect();
			v.getLocalVisibleRect(rect);
			// A lift outside the button, such as after dragging off it, skips the action and logs
			// the coordinates.
			if (event.getX() >= rect.left && event.getX() <= rect.right && event.getY() >= rect.top && event.getY() <= rect.bottom) {
				// No action runs while webView is null, not even close (id 5).
				if (browser.webView != null) {
					int id = v.getId();
					if (id == 1) {
						if (browser.webView != null) {
							browser.webView.goBack();
						}
					} else if (id == 2) {
						if (browser.webView != null) {
							browser.webView.goForward();
						}
					} else if (id == 4) {
						LannoToWebView.showOpenInBrowserPopup(browser);
					} else if (id == 3) {
						if (browser.webView != null) {
							browser.webView.reload();
						}
					} else if (id == 6) {
						try {
							// Tag 6 stops loading and shows the loaded state, while any other
							// numeric tag reloads. A null or non-numeric tag is caught and nothing
							// happens.
							int tag = Integer.parseInt(v.getTag().toString());
							if (tag == 6) {
								if (browser.webView != null) {
									browser.webView.stopLoading();
									LannoToWebView.showPageLoaded(browser);
								}
							} else if (browser.webView != null) {
								browser.webView.reload();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (id == 5) {
						// The splash listener hears onSplashClose only when this browser was
						// opened from a splash.
						if (LannoToSplash.splashListener != null && browser.isSplash) {
							LannoToSplash.splashListener.onSplashClose();
						}

						browser.finish();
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
