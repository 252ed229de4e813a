package com.lannoto.adview;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	private LannoToWebView browser;

	RefreshTask(LannoToWebView browser) {
		this.browser = browser;
	}

	/**
	 * Runs on the Timer thread: the page counts as complete once this delay has passed.
	 */
	@Override
	public final void run() {
		browser.notifyPageComplete();
	}
}
