package com.lannoto.controller;

import com.lannoto.adapters.LannoToAdapter;

import java.lang.ref.WeakReference;

/**
 * Posted to the banner view's handler once a newer ad is shown or a request failed: finishes that
 * adapter and, when asked, clears its cache; then clears the reference.
 */
final class AdapterCleanupRunnable implements Runnable {
	private LannoToBannerCore core;
	private final WeakReference<LannoToAdapter> adapterRef;
	private final boolean clearCache;

	AdapterCleanupRunnable(LannoToBannerCore bannerCore, WeakReference<LannoToAdapter> ref, boolean clear) {
		core = bannerCore;
		adapterRef = ref;
		clearCache = clear;
	}

	@Override
	public final void run() {
		if (adapterRef == null) {
			return;
		}
		LannoToAdapter adapter = adapterRef.get();
		if (adapter != null) {
			adapter.finish();
			if (clearCache) {
				adapter.clearCache();
			}
		}
		adapterRef.clear();
	}
}
