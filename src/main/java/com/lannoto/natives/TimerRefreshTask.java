/*
 * One-shot refresh task that queues a config refresh, then rearms with a new Timer and task.
 */
package com.lannoto.natives;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

final class TimerRefreshTask extends TimerTask {

    private LannoToNative owner;

    TimerRefreshTask(LannoToNative lannoToNative) {
        super();
        this.owner = lannoToNative;
    }

    @Override
    public final void run() {
        LannoToLog.e("adslefee SDK", "native core thirtyMinutesRefreshTimeOut");
        owner.thirtyMinutesRefresh();
        // Cancelling its own Timer from inside this task lets the current run finish, and the next
        // task goes on a new Timer.
        owner.resetRefreshTimer();
        owner.resetRefreshTask();
        owner.scheduleRefresh();
    }
}
