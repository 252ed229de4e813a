package com.lannoto.adapters.api;

final class SplashTimeoutTask implements Runnable {
	private LannoToSplashAdapter adapter;

	SplashTimeoutTask(LannoToSplashAdapter adapterIn) {
		this.adapter = adapterIn;
	}

	@Override
	public final void run() {
		adapter.finishSplash(true);
	}
}
