/*
 * Fetches a location for the owning LannoToBookNative with argument 0; isReadyLoadAd schedules it
 * when the config's locationOn is 1.
 */
package com.lannoto.book;

import com.lannoto.controller.location.LocationFetcher;

final class LocationRequestRunnable
  implements Runnable
{
  private LannoToBookNative owner;

  public LocationRequestRunnable(LannoToBookNative lannotoBookNative, LannoToBookNative owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    new LocationFetcher(this.owner).fetchLocation(0);
  }
}
