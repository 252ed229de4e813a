package com.lannoto.book;

import com.lannoto.controller.configsource.fast.ServiceSourceFast;

final class RefreshConfigRunnable
  implements Runnable
{
  private LannoToBookNative owner;

  RefreshConfigRunnable(LannoToBookNative owner)
  {
    this.owner = owner;
  }
  
  /**
   * A later refresh fetches through ServiceSourceFast, not LannoToConfigSource, which handles the
   * first fetch.
   */
  public final void run()
  {
    ServiceSourceFast serviceSourceFast = new ServiceSourceFast(this.owner);
    serviceSourceFast.startConfigFetch();
  }
}
