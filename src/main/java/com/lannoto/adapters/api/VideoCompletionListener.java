/*
 * Handles the end of playback. It stops the player, hides the video UI, reports the reward and
 * passes any click-tracking URLs on. Then it either reveals the loaded overlay page or reports the
 * close and finishes the activity.
 */
package com.lannoto.adapters.api;

import android.media.MediaPlayer;
import android.view.View;

import com.lannoto.util.LannoToLog;

final class VideoCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  LannoToVideoAdapter adapter;

  VideoCompletionListener(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void onCompletion(MediaPlayer mediaPlayer)
  {
    LannoToLog.e("adslefee SDK", "视频 播放完成");
    mediaPlayer.stop();
    // The cached file is deleted only when remainingMillis exceeds 5000; otherwise it stays on
    // disk.
    if (this.adapter.remainingMillis > 5000)
      new CompletionFileDeleteThread(this).start();
    LannoToVideoAdapter.setPlaying(this.adapter, false);
    this.adapter.skipButton.setVisibility(View.GONE);
    this.adapter.progressBar.setVisibility(View.GONE);
    this.adapter.videoView.setVisibility(View.GONE);
    LannoToVideoAdapter.clearVideoView(this.adapter, null);
    // The reward is reported on every completion, before the overlay check decides whether the
    // activity closes.
    this.adapter.sendVideoReward();
    // When the ad has click-tracking URLs, they go to a started VclkUrlLoader with the config's
    // user agent, and setClickReportPending is then called with false.
    if ((this.adapter.adBean != null) && (this.adapter.adBean.getClk_list().size() > 0))
    {
      new VclkUrlLoader(this.adapter, this.adapter.adBean.getClk_list(), this.adapter.configCenter.getUa()).start();
      LannoToVideoAdapter.setClickReportPending(this.adapter, false);
    }
    // With an overlay page and pageLoaded set, the overlay is shown and the activity stays open.
    if ((this.adapter.overlayWebView != null) && (this.adapter.pageLoaded))
    {
      this.adapter.overlayWebView.setVisibility(View.VISIBLE);
      this.adapter.overlayCloseButton.setVisibility(View.VISIBLE);
      return;
    }
    this.adapter.sendVideoCloseed();
    this.adapter.contextActivity.finish();
  }
}
