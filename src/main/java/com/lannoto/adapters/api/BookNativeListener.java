/*
 * Listener attached to a book info that wraps the API ad's web view. It reports the first attach
 * as a show, with the bean's impression URLs, and tells whether the ad is still before its end
 * time. The isSendShow flag comes from the parent class and is cleared after the first report, so
 * later attaches send nothing.
 */
package com.lannoto.adapters.api;

import android.view.ViewGroup;

import com.lannoto.book.controller.LannoToBookNativeAdapterCountListeneParent;
import com.lannoto.book.listener.LannoToBookNativeAdapterListener;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

final class BookNativeListener extends LannoToBookNativeAdapterCountListeneParent
        implements LannoToBookNativeAdapterListener
{

    private LannoToBookAdapter bookAdapter;
    /**
     * The count, ad id, ration and bean are captured at creation and passed unchanged to the show
     * report.
     */
    private LannoToCount count;
    private String adId;
    private LannoToRation ration;
    private LannoToBean bean;

    public BookNativeListener(LannoToBookAdapter bookAdapter, LannoToCount count, String adId, LannoToRation ration, LannoToBean bean)
    {
        this.bookAdapter = bookAdapter;
        this.count = count;
        this.adId = adId;
        this.ration = ration;
        this.bean = bean;
    }

    /**
     * 作为第三方原生广告出现时，成功请求广告后的回调方法
     * <p>
     */
    @Override
    public void onAttachAdView(final ViewGroup view)
    {
        LannoToLog.d("adslefee SDK", "Lefee   native showAdView  ");
        if (isSendShow)
        {
            // Impression tracking here uses the bean's own list, not the ration's s2s lists that
            // are used for network-SDK shows.
            VclkUrlLoader urlLoader = new VclkUrlLoader(this.bookAdapter, this.bean.getImp_list(), this.bookAdapter.configCenter.getUa());
            urlLoader.start();

            bookAdapter.sendOnAttachAdView(this.count, this.ration, this.adId);

            // Cleared after reporting, so a second attach of the same view neither fires
            // impressions nor reports another show.
            isSendShow = false;
        }
    }

    /**
     * 点击第三方原生广告后的回调方法
     */
    @Override
    public void onClickAd(final ViewGroup view)
    {

        // This callback only logs; it sends no click tracking or report.
        LannoToLog.d("adslefee SDK", "Lefee   native click");
    }

    /**
     * 返回某个广告当前状态是否可以获取/展示状态
     * <p>
     */
    @Override
    public boolean isAvailable()
    {
        // et is compared in seconds since the epoch. The result is true while now is before et,
        // and false from et on.
        long l = System.currentTimeMillis() / 1000;
        // The current time is truncated to whole seconds, so 999.9 s counts as 999 and is still
        // available when et is 1000.
        if (l < this.bean.getEt())
        {
            return true;
        }
        return false;
    }
}
