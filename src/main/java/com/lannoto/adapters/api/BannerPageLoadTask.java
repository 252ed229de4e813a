/*
 * Unlike network-SDK successes, which pass true, the last argument here is false, and the ad
 * reported is the banner adapter's own web view.
 */
package com.lannoto.adapters.api;

/**
 * 页面加载完成后，以web view作为成功结果通知banner适配器。
 */
final class BannerPageLoadTask implements Runnable
{
    private LannoToBannerAdapter bannerAdapter;

    BannerPageLoadTask(LannoToBannerAdapter bannerAdapter)
    {
        this.bannerAdapter = bannerAdapter;
    }

    @Override
    public final void run()
    {
        this.bannerAdapter.notifyAdResult(true, this.bannerAdapter.webView, false);
    }
}
