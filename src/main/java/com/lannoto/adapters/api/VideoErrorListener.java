/*
 * Handles a playback error. It reports a failed request and hides the progress bar, video view and
 * container. It then finishes the activity if it is not already finishing and deletes the cached
 * file on a separate thread.
 */
package com.lannoto.adapters.api;

import android.media.MediaPlayer;
import android.view.View;

import com.lannoto.util.LannoToLog;

final class VideoErrorListener
  implements MediaPlayer.OnErrorListener
{
  LannoToVideoAdapter adapter;

  VideoErrorListener(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final boolean onError(MediaPlayer mediaPlayer, int what, int extra)
  {
    LannoToLog.e("adslefee SDK", "视频 Can not play video");
    this.adapter.sendVideoRequestResult(false);
    LannoToVideoAdapter.setPlaying(this.adapter, false);
    if (this.adapter.progressBar != null)
      this.adapter.progressBar.setVisibility(View.GONE);
    if (this.adapter.videoView != null)
    {
      this.adapter.videoView.setVisibility(View.GONE);
      LannoToVideoAdapter.clearVideoView(this.adapter, null);
    }
    if (this.adapter.container != null)
      this.adapter.container.setVisibility(View.GONE);
    if ((this.adapter.contextActivity != null) && (!this.adapter.contextActivity.isFinishing()))
      this.adapter.contextActivity.finish();
    this.adapter.sendVideoRequestResult(false);
    new ErrorFileDeleteThread(this).start();
    // Returning true tells MediaPlayer the error was handled, so the OnCompletionListener is not
    // called for it.
    return true;
  }
}
