/*
 * Click handler for the close control: hides the video container, finishes the hosting activity,
 * then reports the close through sendVideoCloseed.
 */
package com.lannoto.adapters.api;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  private LannoToVideoAdapter adapter;

  CloseClickListener(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.adapter.container.setVisibility(View.GONE);
    this.adapter.contextActivity.finish();
    this.adapter.sendVideoCloseed();
  }
}
