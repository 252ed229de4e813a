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
    this.adapter.progressBar.setVisibility(View.GONE);
    this.adapter.videoView.setVisibility(View.GONE);
    LannoToVideoAdapter.clearVideoView(this.adapter, null);
    this.adapter.skipButton.setVisibility(View.GONE);
    // With an overlay page and pageLoaded set, the overlay replaces the video and the activity stays
    // open; otherwise the close is reported and the activity finishes.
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
