/*
 * Starts a config fetch through ServiceSourceFast for the given video, on whichever thread runs
 * this task.
 */
package com.lannoto.video;

import com.lannoto.controller.configsource.fast.ServiceSourceFast;

final class ConfigFetchTask implements Runnable {
    private LannoToVideo adslefeeVideo;

    ConfigFetchTask(LannoToVideo adslefeeVideo) {
        this.adslefeeVideo = adslefeeVideo;
    }
    @Override
    public final void run() {
        new ServiceSourceFast(adslefeeVideo).startConfigFetch();
    }
}
