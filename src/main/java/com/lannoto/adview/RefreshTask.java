package com.lannoto.adview;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	private LannoToWebView webView;

	RefreshTask(LannoToWebView c) {
		webView = c;
	}

	/**
	 * Runs on the Timer thread: the page counts as complete once this delay has passed.
	 */
	@Override
	public final void run() {
		LannoToWebView.access$1600(webView);
	}
}
