/*
 * Wraps a native ad in a RelativeLayout and forwards attach, availability and click events to an
 * adapter listener. The listener must be set, through either setter, before isAvailable,
 * attachAdView with a non-null container, or any touch, since those call it without a check.
 */
package com.lannoto.book;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.book.listener.LannoToBookNativeAdapterListener;

public class LannoToBookNativeAdInfo
  extends RelativeLayout
{
  private LannoToBookNativeAdapterListener adapterListener;
  
  public LannoToBookNativeAdInfo(Context context)
  {
    super(context);
  }
  
  /**
   * Has the same effect as setLannoToNativeAdapterListener.
   */
  public void LannoToNativeAdapterListener(LannoToBookNativeAdapterListener lannotoBookNativeAdapterListener)
  {
    this.adapterListener = lannotoBookNativeAdapterListener;
  }
  
  public void attachAdView(ViewGroup lannotoViewContainer)
  {
    if (lannotoViewContainer != null) {
      this.adapterListener.onAttachAdView(lannotoViewContainer);
    }
  }
  
  public boolean isAvailable()
  {
    return this.adapterListener.isAvailable();
  }
  
  public LannoToBookNativeAdapterListener getLannoToNativeAdapterListener()
  {
    return this.adapterListener;
  }
  
  public void setLannoToNativeAdapterListener(LannoToBookNativeAdapterListener adapterListener)
  {
    this.adapterListener = adapterListener;
  }
  
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // A click is reported on each ACTION_DOWN that reaches this layout, before its children see
    // it; returning the superclass result leaves normal touch dispatch in place.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      this.adapterListener.onClickAd(this);
    }
    return super.onInterceptTouchEvent(event);
  }
}
