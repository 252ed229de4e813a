/*
 * Runnable that passes its stored URL to LannoToVideoAdapter.prepareVideo on whichever thread runs
 * it.
 */
package com.lannoto.adapters.api;

final class AdUrlLoadTask
  implements Runnable
{
  private String url;
  private LannoToVideoAdapter adapter;

  public AdUrlLoadTask(LannoToVideoAdapter adapter, String url)
  {
    this.adapter = adapter;
    this.url = url;
  }

  @Override
  public final void run()
  {
    this.adapter.prepareVideo(this.url);
  }
}
