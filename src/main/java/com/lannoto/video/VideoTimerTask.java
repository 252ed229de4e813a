package com.lannoto.video;

import java.util.TimerTask;

/**
 * Forwards each Timer tick to the video's thirtyMinutesRefreshTimeOut on the Timer thread.
 */
final class VideoTimerTask extends TimerTask {
    private LannoToVideo video;

    VideoTimerTask(LannoToVideo video) {
        this.video = video;
    }
    @Override
    public final void run() {
        this.video.thirtyMinutesRefreshTimeOut();
    }
}
