package com.lannoto.video;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

// 广告轮转调度的TimerTask
final class RotateTimerTask extends TimerTask {

    private int index = 0;

    private LannoToVideoCore core;

    public RotateTimerTask(LannoToVideoCore core,int index) {
        this.core = core;
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            // The count is dropped and rebuilt only when the core's round still matches this
            // task's index.
            if (core.rotateRound == index) {
                core.count = null;
                core.initCount();
            }
            core.requestNextRation(index);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", " video Core RotateTimerTask err:" + e);
        }
    }
}
