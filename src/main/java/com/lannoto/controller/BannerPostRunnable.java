package com.lannoto.controller;

import com.lannoto.adapters.LannoToAdapter;

import java.lang.ref.WeakReference;

/**
 * Posted to the banner view's handler after a failed request: finishes the failed adapter and
 * clears its cache.
 */
final class BannerPostRunnable implements Runnable {
	private LannoToBannerCore core;
	private final WeakReference<LannoToAdapter> adapterRef;

	BannerPostRunnable(LannoToBannerCore bannerCore, WeakReference<LannoToAdapter> ref) {
		core = bannerCore;
		adapterRef = ref;
	}

	@Override
	public final void run() {
		if (adapterRef == null) {
			return;
		}
		LannoToAdapter adapter = adapterRef.get();
		if (adapter != null) {
			adapter.finish();
			adapter.clearCache();
		}
		adapterRef.clear();
	}
}
