/*
 * Acts as the WebViewClient for the video adapter's page. When a page finishes loading, it tells
 * the adapter through setPageLoaded. It also intercepts every link the page tries to follow, and
 * sends the URL to handleClick once the adapter's touched flag is set.
 */
package com.lannoto.adapters.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoto.util.LannoToLog;

final class AdWebViewClient extends WebViewClient
{
  private LannoToVideoAdapter adapter;

  AdWebViewClient(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    LannoToLog.e("视频广告adinfo 加载完成");
    LannoToVideoAdapter.setPageLoaded(this.adapter, true);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    LannoToLog.e("adslefee SDK", "lannoto video info shouldOverrideUrlLoading  " + url);
    if (this.adapter.touched)
      this.adapter.handleClick(url);
    // Links go to handleClick only after a touch; returning true always stops the WebView
    // navigating itself.
    return true;
  }
}
