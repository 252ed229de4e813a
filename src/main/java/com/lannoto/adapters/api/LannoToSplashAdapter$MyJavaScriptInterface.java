package com.lannoto.adapters.api;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.lannoto.util.LannoToLog;

public final class LannoToSplashAdapter$MyJavaScriptInterface
{

    public LannoToSplashAdapter$MyJavaScriptInterface(LannoToSplashAdapter pAd)
    {
        adapter =pAd;
    }

    @JavascriptInterface
    public final void lefeeImageOnload()
    {
        Handler handler = adapter.configInterface.getHandler();
        if(null == handler)
        {
    
            return;
        } else
        {
            handler.post(new SplashTimeoutTask(adapter));
            return;
        }
    }

    @JavascriptInterface
    public final void lefeeImageOnError()
    {
        LannoToLog.e("adslefee SDK", "image err");
        adapter.finishSplash(false);
    }


	final LannoToSplashAdapter adapter;
}
