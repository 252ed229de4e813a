package com.lannoto.adview;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	private LannoToWebView webView;

	RefreshTask(LannoToWebView c) {
		webView = c;
	}

	/**
	 * Runs on the Timer thread and only cancels the web view's timer.
	 */
	@Override
	public final void run() {
		webView.cancelTimer();
	}
}
