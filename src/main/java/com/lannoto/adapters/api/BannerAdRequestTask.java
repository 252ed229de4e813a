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

  BannerAdRequestTask(LannoToBannerAdapter paramLannoToBannerAdapter)
  {
    this.adapter = paramLannoToBannerAdapter;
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
      JSONObject localJSONObject = new JSONObject(str);
      this.adapter.extraJson = localJSONObject.getJSONObject("data");
      JSONArray localJSONArray = null;
      // A missing nws key leaves the array null and falls through to the api ad.
      try
      {
        localJSONArray = this.adapter.extraJson.getJSONArray("nws");
      }
      catch (Exception localException1)
      {
      }
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
      {
        ArrayList localArrayList = LannoToBannerAdapter.parseRations(localJSONArray);
        // If no nws entry survives parsing, the api ad is used instead.
        if (localArrayList.size() > 0)
        {
          // Storing the group ends the task; no result is notified from here on this path.
          this.adapter.clickTracker = new BannerRationListener(this.adapter, localArrayList);
          return;
        }
        LannoToLog.e("adslefee SDK", "nws节点，解析后的list异常，展示api广告");
        try
        {
          this.adapter.handleResponse(this.adapter.extraJson.getString("ad"));
          return;
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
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
      catch (Exception localException3)
      {
        LannoToLog.e("adslefee SDK", "没有nws节点，解析ad节点报错");
        localException3.printStackTrace();
        this.adapter.notifyAdResult(false, null, false);
        return;
      }
    }
    catch (Exception localException4)
    {
      // Network errors, bad JSON or a missing "data" object all land here.
      localException4.printStackTrace();
      LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter api RequestAd error : " + localException4.getMessage());
      this.adapter.notifyAdResult(false, null, false);
    }
  }
}
