package com.lannoto.video;

import com.lannoto.controller.configsource.LannoToConfigSource;

/**
 * Starts a config fetch through LannoToConfigSource on the thread that runs it.
 */
final class ConfigLoadTask implements Runnable {
    private LannoToVideo adslefeeVideo;

    ConfigLoadTask(LannoToVideo adslefeeVideo) {
        this.adslefeeVideo = adslefeeVideo;
    }
    @Override
    public final void run() {
        new LannoToConfigSource(adslefeeVideo).startConfigFetch();
    }

}
