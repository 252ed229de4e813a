/*
 * Runnable that clears the core's requestSucceeded flag, then asks the adapter to start its video.
 */
package com.lannoto.video;

import com.lannoto.adapters.LannoToAdapter;

/**
 *启动视频播放的任务
 */
final class VideoStartTask implements Runnable{

    private final LannoToAdapter adapter;

    private LannoToVideoCore core;

    VideoStartTask(LannoToVideoCore core, LannoToAdapter adapter) {
        this.core = core;
        this.adapter = adapter;
    }


    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The flag is reset before startVideo, so it is already false when the adapter begins
        // playback.
        core.requestSucceeded = false;
    	adapter.startVideo();
    }

}
