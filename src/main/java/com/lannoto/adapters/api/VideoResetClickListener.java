package com.lannoto.adapters.api;

import android.view.View;

final class VideoResetClickListener
  implements View.OnClickListener
{
  private LannoToVideoAdapter adapter;

  VideoResetClickListener(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onClick(View view)
  {
    LannoToVideoAdapter.setPlaying(this.adapter, false);
    this.adapter.videoView.pause();
    this.adapter.progressBar.setVisibility(8);
    this.adapter.videoView.setVisibility(8);
    LannoToVideoAdapter.clearVideoView(this.adapter, null);
    this.adapter.skipButton.setVisibility(8);
    // With an overlay page and adClosed set, the overlay replaces the video and the activity stays
    // open; otherwise the close is reported and the activity finishes.
    if ((this.adapter.overlayWebView != null) && (this.adapter.adClosed))
    {
      this.adapter.overlayWebView.setVisibility(0);
      this.adapter.overlayCloseButton.setVisibility(0);
      return;
    }
    this.adapter.sendVideoCloseed();
    this.adapter.contextActivity.finish();
  }
}
