package com.lannoto.adapters.api;

import java.io.File;

final class DownloadCompleteTask
  implements Runnable
{
  private VideoDownloadTask task;

  DownloadCompleteTask(VideoDownloadTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    // Renaming .tmp to the final name completes the cache before clearOldCache runs.
    new File(this.task.fileName + ".tmp").renameTo(new File(this.task.fileName));
    this.task.adapter.clearOldCache();
    // expiry time in epoch seconds, 0 when the ad does not expire
    long expiresAt = this.task.adapter.adBean.getEt();
    if (expiresAt == 0L)
    {
      this.task.adapter.sendVideoRequestResult(true);
      return;
    }
    long now = System.currentTimeMillis() / 1000L;
    // For example, et 1000 and now 900 give 100 s, passed on as 100000 ms.
    this.task.remainingSeconds = (expiresAt - now);
    // An expiry already past still reports success, just without an expiry time.
    if (this.task.remainingSeconds <= 0L)
    {
      this.task.adapter.sendVideoRequestResult(true);
      return;
    }
    LannoToVideoAdapter.sendRequestResultWithExpiry(this.task.adapter, true, this.task.remainingSeconds * 1000L);
  }
}
