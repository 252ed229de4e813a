/*
 * Thread that sends a GET to each URL in the list in turn and logs the status code; the splash
 * view argument is unused. A failure on one URL is logged and the loop moves on to the next. A
 * null or empty list does nothing.
 */
package com.lannoto.adview;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

final class UrlLoadThread extends Thread {
	private ArrayList<String> urls;

	public UrlLoadThread(SplashAdView splashView, ArrayList<String> urls) {
		this.urls = urls;
	}

	@Override
	public final void run() {
		if (urls != null && urls.size() > 0) {
			for (String url : urls) {
				try {
					LannoToLog.i("adslefee SDK", "lefee splash LoadUrl   :" + url + ", StatusCode:" + new LannoToNetWorkHelper().getStatusCodeByGetType(url));
				} catch (Exception e) {
					LannoToLog.e("adslefee SDK", "lefeeP LoadUrlThread err:" + e);
				}
			}
		}
	}
}
