/*
 * Runnable that ends the splash ad by calling finishSplash(true) on the adapter it was built with.
 */
package com.lannoto.adapters.api;

final class SplashTimeoutTask implements Runnable {
	private LannoToSplashAdapter adapter;

	SplashTimeoutTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.finishSplash(true);
	}
}
