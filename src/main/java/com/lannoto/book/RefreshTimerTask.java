/*
 * One-shot timer task that starts a config refresh and then re-arms the owner with a new timer and
 * task, so the cycle repeats every rt minutes, read from the current config at each run.
 */
package com.lannoto.book;

import com.lannoto.util.LannoToLog;

import java.util.TimerTask;

final class RefreshTimerTask
  extends TimerTask
{
  private LannoToBookNative owner;

  RefreshTimerTask(LannoToBookNative  owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    LannoToLog.e("adslefee SDK", "book core thirtyMinutesRefreshTimeOut");
    this.owner.thirtyMinutesRefresh();
    this.owner.initThirtyMinutesRefreshTimer();
    this.owner.initThirtyMinutesRefreshTimerTask();
    this.owner.startThirtyMinutesRefreshTimer();
  }
}
