/*
 * Shows the splash ad by calling adView.showSplashAd on whatever thread runs this task, and only
 * logs when the adapter's adView is null.
 */
package com.lannoto.adapters.api;

import com.lannoto.util.LannoToLog;

/**
 * 开屏展示类
 **/
final class SplashShowTask implements Runnable {

	// 开屏的适配器对象
	private LannoToSplashAdapter adapter;

	public SplashShowTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		if (adapter.adView == null) {
			LannoToLog.e("adslefee SDK", "SplashShow is null");
			return;
		}
		adapter.adView.showSplashAd();

	}
}
