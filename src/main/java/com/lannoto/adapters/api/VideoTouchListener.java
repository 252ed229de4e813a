/*
 * Touch listener for the video view. Any touch marks the adapter as touched through setTouched. An
 * ACTION_DOWN with a non-empty click URL goes to handleClick and consumes the event.
 */
package com.lannoto.adapters.api;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener
  implements View.OnTouchListener
{
  private LannoToVideoAdapter adapter;

  VideoTouchListener(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public final boolean onTouch(View view, MotionEvent event)
  {
    LannoToVideoAdapter.setTouched(this.adapter, true);
    if ((this.adapter.adBean != null) && (!TextUtils.isEmpty(this.adapter.adBean.getCurl())) && (event.getAction() == MotionEvent.ACTION_DOWN))
    {
      this.adapter.handleClick(this.adapter.adBean.getCurl());
      return true;
    }
    return false;
  }
}
