/*
 * Looks up the device advertising ID on the thread the LannoToBookNative constructor starts for
 * it, stores it in the config center as the gpid, and logs the value.
 */
package com.lannoto.book;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

final class AdIdFetchRunnable
  implements Runnable
{
  private LannoToBookNative owner;
  private  LannoToConfigCenter configCenter;

   public AdIdFetchRunnable(LannoToBookNative bookNative, LannoToConfigCenter configCenter)
   {
     this.owner = bookNative;
     this.configCenter = configCenter;
   }
  @Override
  public final void run()
  {
    String advertisingId = LannoToDeviceInfo.getAdvertisingIdThread(this.owner.activity);
    // The config center is the one the owner built and passed in, so the ID lands in the owner's
    // shared settings.
    this.configCenter.setGpid(advertisingId);
    LannoToLog.i("adslefee SDK", "book adid == " + advertisingId );
  }
}
