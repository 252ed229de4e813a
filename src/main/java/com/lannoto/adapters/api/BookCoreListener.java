/*
 * Steps through a queue of rations for one book request. It posts a builder for the head of the
 * list to the handler and receives the built adapter's callbacks. Each callback first checks the
 * book adapter's timedOut flag and does nothing once it is set. Success copies the returned ads
 * into info_list and notifies the book adapter; failure fires request tracking and tries the next
 * ration, falling back to the ad node of the response JSON when none are left. Clicks and shows
 * fire their tracking URLs and are forwarded to the book adapter.
 */
package com.lannoto.adapters.api;

import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.controller.LannoToBookNativeCoreListener;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;
import java.util.List;

final class BookCoreListener implements LannoToBookNativeCoreListener
{
    /**
     * Shared with the caller; each attempt removes one entry from the front.
     */
    private ArrayList<LannoToRation> rations;
    final LannoToBookAdapter bookAdapter;

    public BookCoreListener(LannoToBookAdapter bookAdapter, ArrayList rations)
    {
        this.bookAdapter = bookAdapter;

        this.rations = rations;
        // An empty list throws here, since remove(0) needs at least one element.
        LannoToRation ration = (LannoToRation) rations.remove(0);

        this.requestRation(ration, 1, false);
    }

    private void requestRation(LannoToRation ration, int style, boolean flag)
    {
        // The builder always gets style 1, whatever is passed in, and it runs later on the handler
        // thread.
        this.bookAdapter.configInterface.getHandler().post(new BookAdapterBuilder(this, ration, 1, false));
    }

    @Override
    public void onRequestSuccess(List<LannoToBookNativeAdInfo> ads, LannoToCount count, LannoToRation lannotoRation)
    {
        LannoToLog.i("adslefee SDK", "竞价广告内部SDK请求成功回调");
        // A success that arrives after a timeout is dropped, so info_list and the result stay as
        // the timeout left them.
        if (!this.bookAdapter.timedOut)
        {
            if (lannotoRation != null)
            {
                VclkUrlLoader urlLoader = new VclkUrlLoader(this.bookAdapter, LannoToBookAdapter.parseStringList(lannotoRation.s2s_dev), this.bookAdapter.configCenter.getUa());
                urlLoader.start();
            }
            // The ads are copied into a new list, so later changes to the list passed in do not
            // reach info_list.
            this.bookAdapter.info_list = new ArrayList(ads);
            this.bookAdapter.notifyResult(true, this.bookAdapter.count);
        }
    }

    @Override
    public void onRequestFailure(LannoToCount count, LannoToRation lannotoRation)
    {
        LannoToLog.i("adslefee SDK", "竞价广告内部SDK请求失败回调");
        if (!bookAdapter.timedOut)
        {
            if (lannotoRation != null)
            {
                VclkUrlLoader urlLoader = new VclkUrlLoader(this.bookAdapter, LannoToBookAdapter.parseStringList(lannotoRation.s2s_req), this.bookAdapter.configCenter.getUa());
                urlLoader.start();
            }
            // Example: with two rations in the response, the constructor takes the first and this
            // branch takes the second; a second failure then reaches the fallback.
            if (rations.size() > 0)
            {
                LannoToRation ration = (LannoToRation) rations.remove(0);

                this.requestRation(ration, 1, false);
            } else
            {
                LannoToLog.e("adslefee SDK", "SDK 请求都失败，应该请求api广告");
                try
                {
                    // The fallback reuses the response JSON stored by the request task; a missing
                    // ad node throws and ends in a plain failure.
                    String adJson = this.bookAdapter.json.getString("ad");

                    this.bookAdapter.loadAd(adJson);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    this.bookAdapter.notifyResult(false, this.bookAdapter.count);
                }
            }
        }
    }

    @Override
    public void onClickAd(LannoToCount count, LannoToRation lannotoRation, final String adId)
    {
        LannoToLog.i("adslefee SDK", "竞价广告内部SDK点击回调");
        if (!bookAdapter.timedOut)
        {
            if (lannotoRation != null)
            {
                VclkUrlLoader urlLoader = new VclkUrlLoader(this.bookAdapter, LannoToBookAdapter.parseStringList(lannotoRation.s2s_clk), this.bookAdapter.configCenter.getUa());
                urlLoader.start();
            }
            // The click is reported to the book adapter even when the ration is null; only the
            // tracking depends on the ration.
            this.bookAdapter.reportClick();
        }
    }

    @Override
    public void onShowSuccess(LannoToCount count, LannoToRation lannotoRation, final String adId)
    {
        LannoToLog.i("adslefee SDK", "竞价广告内部SDK展示回调");
        if (!bookAdapter.timedOut)
        {
            VclkUrlLoader loader = new VclkUrlLoader(this.bookAdapter, LannoToBookAdapter.parseStringList(lannotoRation.s2s_imp), this.bookAdapter.configCenter.getUa());
            loader.start();


            // The attach report uses the book adapter's own count and ration rather than the ones
            // passed in. It carries the API bean's ad id when a bean exists and an empty string
            // otherwise.
            if(this.bookAdapter.adBean != null){
                this.bookAdapter.sendOnAttachAdView(this.bookAdapter.count, this.bookAdapter.getRation(), this.bookAdapter.adBean.getAdid());
            }else{
                this.bookAdapter.sendOnAttachAdView(this.bookAdapter.count, this.bookAdapter.getRation(), "");
            }
        }
    }


}
