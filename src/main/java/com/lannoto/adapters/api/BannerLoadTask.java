package com.lannoto.adapters.api;

/**
 * Runnable that passes its URL to LannoToBannerAdapter.loadUrl on whichever thread runs it.
 */
final class BannerLoadTask
  implements Runnable
{
  private String url;
  private LannoToBannerAdapter adapter;

  public BannerLoadTask(LannoToBannerAdapter paramLannoToBannerAdapter, String paramString)
  {
    this.adapter = paramLannoToBannerAdapter;
    this.url = paramString;
  }

  @Override
  public final void run()
  {
    LannoToBannerAdapter.loadUrl(this.adapter, this.url);
  }
}
