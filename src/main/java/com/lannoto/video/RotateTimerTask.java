package com.lannoto.video;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

// 广告轮转调度的TimerTask
final class RotateTimerTask extends TimerTask {

    private int round = 0;

    private LannoToVideoCore core;

    public RotateTimerTask(LannoToVideoCore core,int round) {
        this.core = core;
        this.round = round;
    }

    @Override
    public final void run() {
        try {
            // The count is dropped and rebuilt only when the core's round still matches this
            // task's round.
            if (core.rotateRound == round) {
                core.count = null;
                core.initCount();
            }
            core.requestNextRation(round);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", " video Core RotateTimerTask err:" + e);
        }
    }
}
