/*
 * Runs the banner ad request as a Runnable and turns the server reply into either a ration list or
 * a single API ad. It builds the request JSON from the adapter's config center and activity and
 * posts it to the ration's rurl. It then stores the reply's data object in extraJson, where the
 * later parsing steps read it.
 */
package com.lannoto.adapters.api;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests a banner ad: a non-empty nws list becomes a BannerRationListener, otherwise the "ad"
 * string goes to handleResponse; every failure notifies a failed result with null.
 */
final class BannerAdRequestTask
  implements Runnable
{
  private LannoToBannerAdapter adapter;

  BannerAdRequestTask(LannoToBannerAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
    try
    {
      String str = this.adapter.buildRequestJson(this.adapter.configCenter, this.adapter.activity);
      LannoToLog.i("adslefee SDK", "lefee ad req url == " + this.adapter.getRation().rurl);
      LannoToLog.i("adslefee SDK", "Lefee ad req json == " + str);
      str = new LannoToNetWorkHelper(12000).SendRequestAPI(this.adapter.getRation().rurl, str);
      LannoToLog.i("adslefee SDK", "lefee ad content == " + str);
      JSONObject json = new JSONObject(str);
      // A reply that is not JSON or has no data object throws here and ends in the outer catch,
      // which reports a failed result.
      this.adapter.extraJson = json.getJSONObject("data");
      JSONArray nws = null;
      // A missing or non-array nws leaves nws null, so the code falls through to the single-ad
      // path instead of failing.
      try
      {
        nws = this.adapter.extraJson.getJSONArray("nws");
      }
      catch (Exception e)
      {
      }
      if ((nws != null) && (nws.length() > 0))
      {
        // Only a non-empty parsed list installs the BannerRationListener, and this path notifies
        // no result itself; an empty list drops to the "ad" string instead.
        ArrayList rations = LannoToBannerAdapter.parseRations(nws);
        if (rations.size() > 0)
        {
          this.adapter.rationListener = new BannerRationListener(this.adapter, rations);
          return;
        }
        LannoToLog.e("adslefee SDK", "nws节点，解析后的list异常，展示api广告");
        try
        {
          this.adapter.handleResponse(this.adapter.extraJson.getString("ad"));
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          this.adapter.notifyAdResult(false, null, false);
          return;
        }
      }
      LannoToLog.e("adslefee SDK", "没有nws节点，展示api广告");
      try
      {
        this.adapter.handleResponse(this.adapter.extraJson.getString("ad"));
        return;
      }
      catch (Exception e)
      {
        LannoToLog.e("adslefee SDK", "没有nws节点，解析ad节点报错");
        e.printStackTrace();
        this.adapter.notifyAdResult(false, null, false);
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter api RequestAd error : " + e.getMessage());
      this.adapter.notifyAdResult(false, null, false);
    }
  }
}
