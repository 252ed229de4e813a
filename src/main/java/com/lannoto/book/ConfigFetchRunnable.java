/*
 * Runs the first config fetch for a LannoToBookNative through a new LannoToConfigSource; the owner
 * schedules it with zero delay from its constructor.
 */
package com.lannoto.book;

import com.lannoto.controller.configsource.LannoToConfigSource;

final class ConfigFetchRunnable
  implements Runnable
{
 private  LannoToBookNative owner;

  ConfigFetchRunnable(LannoToBookNative  owner)
  {
    this.owner = owner;
  }
  @Override
  public final void run()
  {
    LannoToConfigSource configSource = new LannoToConfigSource(this.owner);
    configSource.startConfigFetch();
  }
}
