package com.lannoto.adapters.api;

import android.view.View;

/**
 * Close button: hides the ad, finishes its activity, then reports the close.
 */
final class CloseClickListener
  implements View.OnClickListener
{
  private LannoToVideoAdapter adapter;

  CloseClickListener(LannoToVideoAdapter paramLannoToVideoAdapter)
  {
    this.adapter = paramLannoToVideoAdapter;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.adapter.container.setVisibility(8);
    this.adapter.contextActivity.finish();
    this.adapter.sendVideoCloseed();
  }
}
