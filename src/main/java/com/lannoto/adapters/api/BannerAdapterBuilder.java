/*
 * Builds one network adapter for a single ration on the handler thread and starts its request. The
 * banner ration listener is wired in as both the adapter's core listener and its core, so the
 * adapter's success or failure comes back to that listener. When no adapter can be built for the
 * ration, failure is reported at once, and the listener moves on to the next ration in its queue.
 */
package com.lannoto.adapters.api;

import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;

final class BannerAdapterBuilder implements Runnable
{
    private boolean flag;
    private LannoToRation ration;
    private BannerRationListener owner;

    public BannerAdapterBuilder(BannerRationListener owner, LannoToRation ration, boolean flag)
    {
        this.owner = owner;
        this.ration = ration;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        BannerRationListener bannerRationListener = this.owner;
        LannoToRation lannotoRation = this.ration;

        // The helper gets a clone of the ration. The original, with key_value overwritten from the
        // banner adapter's own ration, is what the new adapter receives through setRation below.
        // The result is stored on the listener so its callbacks can read the ration back.
        bannerRationListener.adapter = LannoToAdapterHelper.getNetworkAdapter(bannerRationListener.bannerAdapter.configInterface, lannotoRation.clone(), true);
        LannoToLog.d_developer("adslefee SDK", new StringBuilder("bulidAndRequestAdapter:  ").append(lannotoRation.nwnm).append("  ").append(lannotoRation.nwid).toString());
        if (bannerRationListener.adapter != null)
        {
            lannotoRation.key_value = bannerRationListener.bannerAdapter.getRation().key_value;
            bannerRationListener.adapter.setRation(lannotoRation);
            bannerRationListener.adapter.setRibAdcout(null);
            bannerRationListener.adapter.setadslefeeCoreListener(bannerRationListener);
            bannerRationListener.adapter.setadslefeeCore(bannerRationListener);
            bannerRationListener.adapter.setAppID(bannerRationListener.bannerAdapter.appid);
            bannerRationListener.adapter.handle();
        } else
        {
            LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
            // The listener's adapter field is now null, so requestAdFail sends no request-failure
            // tracking and only advances to the next ration or the fallback.
            bannerRationListener.requestAdFail(null);
        }
    }
}
