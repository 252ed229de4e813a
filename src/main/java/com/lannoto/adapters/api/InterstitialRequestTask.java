/*
 * Requests an interstitial ad. It builds the request JSON, posts it to the ration's rurl, and
 * keeps the reply's data object on the interstitial adapter; both branches below read from it. A
 * non-empty nws array is parsed into rations and handed to a new InterstitialAdapterListener,
 * which is stored as the adapter's delegate. When nws is absent or empty, or parses to no rations,
 * the ad node is loaded directly. A failure in the request, in parsing, or from a missing ad node
 * reports a failed request result.
 */
package com.lannoto.adapters.api;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class InterstitialRequestTask  implements  Runnable{
    private LannoToInterstitialAdapter interstitialAdapter;

    InterstitialRequestTask(LannoToInterstitialAdapter interstitialAdapter)
    {
        this.interstitialAdapter = interstitialAdapter;
    }

    @Override
    public final void run()
    {
        try
        {
            String str = this.interstitialAdapter.buildRequestJson(this.interstitialAdapter.configCenter, this.interstitialAdapter.activity);

            LannoToLog.i("adslefee SDK", new StringBuilder("LeFeeAdsInterstitialAdapter ad req url == ").append(this.interstitialAdapter.getRation().rurl).toString());
            LannoToLog.i("adslefee SDK", new StringBuilder("LeFeeAdsInterstitialAdapter ad req json == ").append(str).toString());

            LannoToNetWorkHelper helper = new LannoToNetWorkHelper(12000);
            String s = helper.SendRequestAPI(this.interstitialAdapter.getRation().rurl, str);

            LannoToLog.i("adslefee SDK", new StringBuilder("LeFeeAdsInterstitialAdapter ad content == ").append(s).toString());

            JSONObject jsonObject = new JSONObject(s);
            this.interstitialAdapter.jsonParams = jsonObject.getJSONObject("data");

            JSONArray jsonArray = null;
            // The empty catch makes a missing nws node take the API-ad branch instead of failing.
            try
            {
                jsonArray = this.interstitialAdapter.jsonParams.getJSONArray("nws");
            } catch (Exception e)
            {
            }

            if ((jsonArray != null) && (jsonArray.length() > 0))
            {
                // Unlike the book task, the parsing is done by the interstitial adapter, and the
                // result is checked for emptiness before use.
                ArrayList<LannoToRation> rations = LannoToInterstitialAdapter.parseRations(jsonArray);
                if (rations.size() > 0) {
                    this.interstitialAdapter.delegate = new InterstitialAdapterListener(this.interstitialAdapter, rations);
                }else{
                    LannoToLog.e("adslefee SDK", "nws节点，解析后的list异常，展示api广告");
                    try
                    {
                        // Same fallback as the no-nws branch: load the ad node, or report failure
                        // if it is missing.
                        String adJson = this.interstitialAdapter.jsonParams.getString("ad");
                        this.interstitialAdapter.loadAd(adJson);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        this.interstitialAdapter.sendInterstitialRequestResult(false);
                    }
                }

            }else{
                LannoToLog.e("adslefee SDK", "没有nws节点，展示api广告");
                try
                {
                    String adJson = this.interstitialAdapter.jsonParams.getString("ad");

                    this.interstitialAdapter.loadAd(adJson);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    this.interstitialAdapter.sendInterstitialRequestResult(false);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            LannoToLog.e("adslefee SDK", new StringBuilder("LeFeeAdsAdapter api RequestAd error : ").append(e.getMessage()).toString());
            // The outer catch covers building the request, the network call and a reply without a
            // data object.
            interstitialAdapter.sendInterstitialRequestResult(false);
        }
    }
}
