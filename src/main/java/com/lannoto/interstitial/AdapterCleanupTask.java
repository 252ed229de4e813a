package com.lannoto.interstitial;

import com.lannoto.adapters.LannoToAdapter;

import java.lang.ref.WeakReference;

/**
 * A task to run using the executor that calls finish() and clearCache() on the
 * referenced adapter and then clears the reference.
 */
final class AdapterCleanupTask implements Runnable {
	private final WeakReference adapterRef;
	private LannoToInterstitialCore core;

	AdapterCleanupTask(LannoToInterstitialCore interstitialcore, WeakReference adapterWeakRef) {
		core = interstitialcore;
		adapterRef = adapterWeakRef;
	}

	public final void run() {
		if (adapterRef == null) {
			return;
		}

		// The adapter may already have been collected; in that case only the reference is cleared.
		LannoToAdapter adapter = (LannoToAdapter) adapterRef.get();
		if (adapter != null) {
			// JS counting is switched off before the adapter is finished and its cache is cleared.
			core.interstitial.configCenter.setIsJsCount(false);
			adapter.finish();
			adapter.clearCache();
		}
		adapterRef.clear();
	}
}
