package com.lannoto.adapters.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoto.util.LannoToLog;

final class AdWebViewClient extends WebViewClient
{
  private LannoToVideoAdapter adapter;

  private AdWebViewClient(LannoToVideoAdapter paramLannoToVideoAdapter)
  {
    this.adapter = paramLannoToVideoAdapter;
  }

  /**
   * The byte argument is ignored; it only gives this constructor a distinct signature.
   */
  AdWebViewClient(LannoToVideoAdapter paramLannoToVideoAdapter, byte paramByte)
  {
    this(paramLannoToVideoAdapter);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    LannoToLog.e("视频广告adinfo 加载完成");
    LannoToVideoAdapter.setPageLoaded(this.adapter, true);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    LannoToLog.e("adslefee SDK", "lannoto video info shouldOverrideUrlLoading  " + paramString);
    if (this.adapter.playStarted)
      this.adapter.handleClick(paramString);
    // Links go to handleClick only after playStarted; returning true always stops the WebView
    // navigating itself.
    return true;
  }
}
