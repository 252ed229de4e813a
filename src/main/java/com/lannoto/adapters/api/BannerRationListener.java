/*
 * Walks a queue of rations for one banner request and tries each network in turn. It takes the
 * first ration, posts a builder for it to the handler, and acts as the listener that the built
 * adapter reports to. A failure fires the ration's request tracking URLs and moves to the next
 * ration; once the queue is empty, it falls back to the ad node of the banner adapter's extra
 * JSON. A success fires the device and impression tracking URLs and hands the view to the banner
 * adapter. The list passed in is consumed by remove(0), so it is state shared with the caller.
 */
package com.lannoto.adapters.api;

import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

final class BannerRationListener implements LannoToCoreListener
{
    final LannoToBannerAdapter bannerAdapter;
    boolean clickPending;
    private ArrayList<LannoToRation> rations;
    /**
     * Set by each builder run on the handler. It is null when the last ration produced no adapter,
     * and the callbacks check that to skip tracking.
     */
    LannoToAdapter adapter;

    public BannerRationListener(LannoToBannerAdapter bannerAdapter, ArrayList rations)
    {
        this.bannerAdapter = bannerAdapter;
        clickPending = true;
        bannerAdapter.clickEnabled = true;
        this.rations = rations;

        // The list must not be empty; an empty one makes remove(0) throw IndexOutOfBoundsException
        // here in the constructor.
        LannoToRation ration = (LannoToRation) rations.remove(0);

        this.postRation(ration, false);
    }

    private void postRation(LannoToRation ration, boolean flag)
    {

        // Building happens later on the handler's thread, so the constructor returns before any
        // adapter exists.
        bannerAdapter.configInterface.getHandler().post(new BannerAdapterBuilder(this, ration, false));
    }


    @Override
    public void requestAdFail(ViewGroup adViewLayout)
    {
        LannoToLog.i("adslefee SDK", "竞价广告内部SDK请求失败回调");
        // If the banner adapter has no core listener, the whole failure is ignored: no tracking,
        // no next ration and no fallback.
        if (bannerAdapter.adslefeeCoreListener != null)
        {
            if (adapter != null)
            {
                LannoToRation lannotoRation = this.adapter.getRation();
                if (lannotoRation != null)
                {
                    VclkUrlLoader urlLoader = new VclkUrlLoader(bannerAdapter, LannoToBannerAdapter.parseStringList(lannotoRation.s2s_req), bannerAdapter.configCenter.getUa());
                    urlLoader.start();
                }
            }

            // Example: with three rations given, the constructor takes the first, so two retries
            // remain before this branch reaches the fallback.
            if (rations.size() > 0)
            {
                LannoToRation ration = (LannoToRation) rations.remove(0);
                this.postRation(ration, false);
            } else
            {
                LannoToLog.e("adslefee SDK", "SDK 请求都失败，应该请求api广告");

                try
                {
                    // getString throws when the ad node is absent, which lands in the catch and
                    // reports a plain failure.
                    String adJson = bannerAdapter.extraJson.getString("ad");
                    bannerAdapter.handleResponse(adJson);
                } catch (Exception e)
                {

                    LannoToLog.e("adslefee SDK", "没有nws节点，解析ad节点报错");
                    e.printStackTrace();
                    bannerAdapter.notifyAdResult(false, null, false);
                }
            }
        }
    }

    @Override
    public void requestAdFailSplash(ViewGroup container, int requestTime, LannoToCount count)
    {


    }

    @Override
    public void requestAdSuccess(final ViewGroup adView, final int code)
    {
        LannoToLog.i("adslefee SDK", "竞价广告内部SDK请求成功,展示回调");
        // A success needs both a core listener and a built adapter; otherwise it is dropped and
        // the banner adapter is never notified.
        if (bannerAdapter.adslefeeCoreListener != null && adapter != null)
        {
            LannoToRation  lannotoRation = this.adapter.getRation();
            if (lannotoRation != null)
            {
                VclkUrlLoader loader = new VclkUrlLoader(bannerAdapter, LannoToBannerAdapter.parseStringList(lannotoRation.s2s_dev), bannerAdapter.configCenter.getUa());
                loader.start();

                VclkUrlLoader selfLoader = new VclkUrlLoader(bannerAdapter, LannoToBannerAdapter.parseStringList(lannotoRation.s2s_imp), bannerAdapter.configCenter.getUa());
                selfLoader.start();
            }
            // The view reported here is the one the network SDK built, not the banner adapter's
            // web view.
            bannerAdapter.notifyAdResult(true, adView, true);
        }
    }

    @Override
    public void requestAdSuccess(ViewGroup adViewLayout, final int code, int adstrategy, int bannerType)
    {

    }

    @Override
    public void playEnd()
    {

    }

    @Override
    public void ErrorPlayEnd(int code, LannoToCount lannoToCount)
    {


    }
}
