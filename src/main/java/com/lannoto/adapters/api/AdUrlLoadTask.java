package com.lannoto.adapters.api;

/**
 * Runnable that calls prepareVideo with its URL on whichever thread runs it.
 */
final class AdUrlLoadTask
  implements Runnable
{
  private String url;
  private LannoToVideoAdapter adapter;

  public AdUrlLoadTask(LannoToVideoAdapter paramLannoToVideoAdapter, String paramString)
  {
    this.adapter = paramLannoToVideoAdapter;
    this.url = paramString;
  }

  @Override
  public final void run()
  {
    this.adapter.prepareVideo(this.url);
  }
}
