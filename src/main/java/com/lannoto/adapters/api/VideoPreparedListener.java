/*
 * Starts playback when the video is prepared. The first preparation, when no seek is in progress,
 * also does the setup: it sizes the progress bar to the duration in milliseconds and starts the
 * per-second ProgressUpdateThread. It then reports the show, clears firstLoad and hands any
 * impression URLs to VclkUrlLoader. Later preparations or seeks only restart a video that is not
 * playing.
 */
package com.lannoto.adapters.api;

import android.media.MediaPlayer;
import android.view.View;

import com.lannoto.util.LannoToLog;

final class VideoPreparedListener
  implements MediaPlayer.OnPreparedListener
{
  private LannoToVideoAdapter adapter;

  VideoPreparedListener(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void onPrepared(MediaPlayer mediaPlayer)
  {
    LannoToLog.e("adslefee SDK", "视频 准备完成，直接播放");
    if ((this.adapter.firstLoad) && (!this.adapter.seeking))
    {
      this.adapter.videoView.start();
      this.adapter.progressBar.setMax(this.adapter.videoView.getDuration());
      new ProgressUpdateThread(this.adapter).start();
      this.adapter.sendVideoShowSucceed();
      this.adapter.progressBar.setVisibility(View.VISIBLE);
      LannoToVideoAdapter.setFirstLoad(this.adapter, false);
      if ((this.adapter.adBean != null) && (this.adapter.adBean.getImp_list().size() > 0))
        new VclkUrlLoader(this.adapter, this.adapter.adBean.getImp_list(), this.adapter.configCenter.getUa()).start();
    }
    else if (!this.adapter.videoView.isPlaying())
    {
      this.adapter.videoView.start();
    }
  }
}
