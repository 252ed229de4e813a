/*
 * Loads the interstitial creative into the adapter's web view: a bean of type 2 is loaded from its
 * hurl address, and every other type from the bean's HTML text.
 */
package com.lannoto.adapters.api;

import com.lannoto.util.LannoToLog;

final class InterstitialWebLoadTask implements Runnable
{

    private LannoToInterstitialAdapter interstitialAdapter;

    public InterstitialWebLoadTask(LannoToInterstitialAdapter interstitialAdapter)
    {
        this.interstitialAdapter = interstitialAdapter;
    }

    @Override
    public final void run()
    {
        LannoToLog.d("adslefee SDK", "适配器 webviewLoadHtml中 webview加载物料");
        if( this.interstitialAdapter.adBean.getType() == 2 )
        {
            this.interstitialAdapter.webView.loadUrl(this.interstitialAdapter.adBean.getHurl());
        }else{
            // The HTML is passed as a string with no base URL, so the web view renders it directly
            // instead of fetching a page.
            this.interstitialAdapter.webView.loadDataWithBaseURL(null, this.interstitialAdapter.adBean.getHtml(), "text/html", "UTF-8", null);
        }

    }
}
