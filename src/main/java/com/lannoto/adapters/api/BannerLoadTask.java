package com.lannoto.adapters.api;

/**
 * Runnable that passes its URL to LannoToBannerAdapter.showAdWebView on whichever thread runs it.
 */
final class BannerLoadTask
  implements Runnable
{
  private String url;
  private LannoToBannerAdapter adapter;

  public BannerLoadTask(LannoToBannerAdapter adapter, String url)
  {
    this.adapter = adapter;
    this.url = url;
  }

  @Override
  public final void run()
  {
    this.adapter.showAdWebView(this.url);
  }
}
