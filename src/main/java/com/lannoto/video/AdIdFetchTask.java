/*
 * Reads the advertising id for the video's activity on whatever thread runs this task, stores it
 * in the config center through setGpid, and then logs the value.
 */
package com.lannoto.video;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

final class AdIdFetchTask implements Runnable {
    private LannoToConfigCenter configCenter;
    private LannoToVideo video;

    public AdIdFetchTask(LannoToVideo adslefeeVideo, LannoToConfigCenter configCenter) {
        this.video = adslefeeVideo;
        this.configCenter = configCenter;
    }
    @Override
    public final void run() {
        String adid = LannoToDeviceInfo.getAdvertisingIdThread(this.video.activity);
        this.configCenter.setGpid(adid);
        LannoToLog.i("adslefee SDK","video adid == "+adid);
    }
}
