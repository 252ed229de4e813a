/*
 * Releases an adapter that is held through a weak reference. If the adapter can still be reached,
 * it turns off the config center's JS count flag, finishes the adapter and clears its cache, and
 * then drops the reference.
 */
package com.lannoto.video;

import com.lannoto.adapters.LannoToAdapter;

import java.lang.ref.WeakReference;

final class AdReleaseTask implements Runnable {
    private final WeakReference reference;
    private LannoToVideoCore core;
    AdReleaseTask(LannoToVideoCore core, WeakReference reference) {
        this.core = core;
        this.reference = reference;

    }

    @Override
    public final void run() {
        // The reference is null when clearCurrentAdapter found no map entry under the current key,
        // and in that case nothing happens.
        if (this.reference != null) {
            LannoToAdapter adapter = (LannoToAdapter) this.reference.get();
            if (adapter != null) {
                this.core.video.configCenter.setIsJsCount(false);
                adapter.finish();
                adapter.clearCache();
            }
            this.reference.clear();
        }
    }
}
