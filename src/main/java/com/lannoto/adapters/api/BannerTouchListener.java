/*
 * Touch listener for the banner view. Any touch sets the adapter's responded flag. An ACTION_DOWN
 * on an ad with a non-empty click URL opens that URL and consumes the event.
 */
package com.lannoto.adapters.api;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

final class BannerTouchListener
  implements View.OnTouchListener
{
  private LannoToBannerAdapter adapter;

  BannerTouchListener(LannoToBannerAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    this.adapter.responded = true;
    if ((this.adapter.bean != null) && (!TextUtils.isEmpty(this.adapter.bean.getCurl())) && (event.getAction() == MotionEvent.ACTION_DOWN))
    {
      this.adapter.openClickTarget(this.adapter.bean.getCurl());
      return true;
    }
    return false;
  }
}
