/*
 * Web view client for the banner's own ad page. It blocks every navigation inside the web view,
 * turning some of them into clicks, and it reports each finished page as a successful ad by
 * posting a task to the handler.
 */
package com.lannoto.adapters.api;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoto.util.LannoToLog;

final class BannerWebViewClient extends WebViewClient
{
    private LannoToBannerAdapter bannerAdapter;

    BannerWebViewClient(LannoToBannerAdapter bannerAdapter)
    {
        super();
        this.bannerAdapter = bannerAdapter;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        LannoToLog.e("adslefee SDK", new StringBuilder("lannoto banner shouldOverrideUrlLoading  ").append(url).toString());
        // A link counts as a click only after the ad has responded and only when the bean has no
        // click URL of its own. In every case the web view does not load it, since true is
        // returned.
        if ((this.bannerAdapter.responded) && (this.bannerAdapter.bean != null) && (TextUtils.isEmpty(this.bannerAdapter.bean.getCurl())))
        {
            this.bannerAdapter.openClickTarget(url);
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url)
    {
        super.onPageFinished(webView, url);
        if( this.bannerAdapter.bean != null){
            // Type 1 creatives report through the image's javaScriptInterface callbacks instead.
            // Without a handler nothing is reported at all.
            if ( this.bannerAdapter.bean.getType() != 1)
            {
                Handler handler = this.bannerAdapter.configInterface.getHandler();
                if (handler == null)
                {
                    return;
                }
                // A new task is posted for each finished page, so a reload or redirect reports
                // success again.
                BannerPageLoadTask pageLoadTask = new BannerPageLoadTask(this.bannerAdapter);
                handler.post(pageLoadTask);
            }
        }

    }
}
