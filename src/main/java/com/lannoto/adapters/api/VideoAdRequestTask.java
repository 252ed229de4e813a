/*
 * Runs the video ad request. It builds request JSON from the adapter's config center and activity
 * and sends it to the ration's rurl. It then parses the reply's data object into jsonData, which
 * the later steps read.
 */
package com.lannoto.adapters.api;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

import org.json.JSONObject;

/**
 * Requests a video ad from the ration URL, stores the data object and hands its "ad" string to
 * loadAd; any failure reports a failed request.
 */
final class VideoAdRequestTask
  implements Runnable
{
  private LannoToVideoAdapter adapter;

  VideoAdRequestTask(LannoToVideoAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
    try
    {
      String str = this.adapter.buildRequestJson(this.adapter.configCenter, this.adapter.activity);
      LannoToLog.i("adslefee SDK", "LeFeeAdsVideoAdapter ad req url == " + this.adapter.getRation().rurl);
      LannoToLog.i("adslefee SDK", "LeFeeAdsVideoAdapter ad req json == " + str);
      str = new LannoToNetWorkHelper(12000).SendRequestAPI(this.adapter.getRation().rurl, str);
      LannoToLog.i("adslefee SDK", "LeFeeAdsVideoAdapter ad content == " + str);
      // A reply that is not JSON or has no data object throws here and is reported as a failed
      // request by the outer catch.
      this.adapter.jsonData = new JSONObject(str).getJSONObject("data");
      // The reply's g3 value sets cacheWifiOnly; when it is missing or not an int, the g3 value
      // from the adapter's extra config is used instead.
      try
      {
        this.adapter.cacheWifiOnly = this.adapter.jsonData.getInt("g3");
      }
      catch (Exception e)
      {
        this.adapter.cacheWifiOnly = this.adapter.extra.g3;
      }
      try
      {
        this.adapter.jsonData.getJSONArray("nws");
      }
      catch (Exception e)
      {
      }
      LannoToLog.e("adslefee SDK", "没有nws节点，展示api广告");
      try
      {
        // A data object without an ad string lands in this catch and reports a failed request, so
        // the outer handler is not reached.
        this.adapter.loadAd(this.adapter.jsonData.getString("ad"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.adapter.sendVideoRequestResult(false);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LannoToLog.e("adslefee SDK", "LeFeeAdsVideoAdapter api RequestAd error : " + e.getMessage());
      this.adapter.sendVideoRequestResult(false);
    }
  }
}
