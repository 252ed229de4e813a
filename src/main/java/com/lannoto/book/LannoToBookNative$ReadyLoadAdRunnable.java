package com.lannoto.book;

import com.lannoto.book.controller.LannoToBookNativeCore;
import com.lannoto.controller.configsource.LannoToConfigCenter;

public class LannoToBookNative$ReadyLoadAdRunnable
  implements Runnable
{
  private int adCount;
  private LannoToConfigCenter configCenter;
  private LannoToBookNative bookNative;
  private  int height;
  private LannoToBookNative owner;
  private int width;
  
  public LannoToBookNative$ReadyLoadAdRunnable(LannoToBookNative bookNative, LannoToBookNative bookNative1, LannoToConfigCenter lannotoConfigCenter, int paramInt1, int paramInt2, int paramInt3)
  {
    this.owner = bookNative;
    this.bookNative = bookNative1;
    this.configCenter = lannotoConfigCenter;
    this.adCount = paramInt1;
    this.width = paramInt2;
    this.height = paramInt3;
  }
  
  /**
   * Runs on the handler's thread; as long as every load goes through the handler, the core is only
   * built once.
   */
  public void run()
  {
    // the core is created lazily on the first load request
    if (this.owner.core == null) {
      // In loadAd, owner and bookNative are the same instance.
      this.owner.core = new LannoToBookNativeCore(this.bookNative, this.bookNative.appId, this.configCenter, this.owner.activity, this.owner.listener);
    }
    this.owner.core.startRequestAd_LannoToNative(this.adCount, this.width, this.height);
  }
}
