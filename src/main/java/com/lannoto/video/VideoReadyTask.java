/*
 * Posted to the video's handler after an ad loads, to tell the listener, if one is set, that the
 * video is ready.
 */
package com.lannoto.video;

final class VideoReadyTask implements Runnable {
    private LannoToVideoCore core;

    VideoReadyTask(LannoToVideoCore core) {
        this.core = core;
    }
    @Override
    public final void run() {
        if (this.core.video.listener != null)
            this.core.video.listener.onVideoReadyed();
    }
}
