/*
 * Posted when a video download fails: reports a failed request, then deletes the partial .tmp file
 * on a new thread.
 */
package com.lannoto.adapters.api;

final class DownloadFailedTask
  implements Runnable
{
  final VideoDownloadTask task;

  DownloadFailedTask(VideoDownloadTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.adapter.sendVideoRequestResult(false);
    new DownloadFileCleanupThread(this).start();
  }
}
