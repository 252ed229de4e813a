/*
 * When run, downloads the ad video into fileName plus .tmp. It then posts DownloadCompleteTask or
 * DownloadFailedTask to the handler from the config interface, so the result is handled on that
 * handler's thread. remainingSeconds is filled in later by DownloadCompleteTask.
 */
package com.lannoto.adapters.api;

import android.os.Handler;

import com.lannoto.util.LannoToLog;

final class VideoDownloadTask
  implements Runnable
{
  String fileName = "";
  private Handler handler;
  long remainingSeconds;
  private String url = "";
  final LannoToVideoAdapter adapter;

  VideoDownloadTask(LannoToVideoAdapter adapter, String url, String fileName)
  {
    this.adapter = adapter;
    this.url = url;
    this.fileName = fileName;
    this.handler = adapter.configInterface.getHandler();
    // A missing handler reports a failed request right away from the constructor.
    if (this.handler == null)
    {
      adapter.sendVideoRequestResult(false);
      LannoToLog.e("adslefee SDK", "LeFeeAdsVideoAdapter ad handler is null");
    }
  }

  @Override
  public final void run()
  {
    LannoToLog.d("adslefee SDK", "lefee video 开始下载");
    if (LannoToVideoAdapter.downloadVideo(this.url, this.fileName + ".tmp"))
    {
      LannoToLog.d("adslefee SDK", "lefee video 下载完成");
      this.handler.post(new DownloadCompleteTask(this));
      return;
    }
    LannoToLog.d("adslefee SDK", "lefee video 下载失败");
    this.handler.post(new DownloadFailedTask(this));
  }
}
