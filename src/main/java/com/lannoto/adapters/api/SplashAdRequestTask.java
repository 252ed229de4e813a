/*
 * Background request for a splash ad: after a one-second pause it stores the requested size on the
 * adapter's config center, builds the request JSON and posts it to the ration's rurl. The
 * response's data object is kept on the adapter as jsonExtra, and in every outcome of the nws
 * check its ad string goes to applyAdBean. Any exception ends the splash with finishSplash(false).
 */
package com.lannoto.adapters.api;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash Ad Request Task
 */
final class SplashAdRequestTask implements Runnable{
    private LannoToSplashAdapter adapter;
    private  int width;
    private  int height;

    public SplashAdRequestTask(LannoToSplashAdapter adapter, int width, int height){
        this.adapter = adapter;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        try {

            // This fixed pause delays every request; an interrupt lands in the outer catch and
            // fails the splash.
            Thread.sleep(1000L);
            adapter.configCenter.setWidth(width);
            adapter.configCenter.setHeight(height);
            String str = adapter.buildRequestJson(adapter.configCenter,
                    adapter.activity);
            LannoToLog.i("adslefee SDK", "LeFeeAdsSplashAdapter ad req url == "+ adapter.getRation().rurl);
            LannoToLog.i("adslefee SDK", "LeFeeAdsSplashAdapter ad req json == "+ str);
            String res = new LannoToNetWorkHelper(12000).SendRequestAPI(adapter.getRation().rurl, str);
            LannoToLog.i("adslefee SDK", "LeFeeAdsSplashAdapter ad content == "+ res);

            // A non-JSON reply or a missing data object throws here and fails the splash.
            JSONObject jsonObject = new JSONObject(res);
            adapter.jsonExtra = jsonObject.getJSONObject("data");

            JSONArray jaNws = null;
            // A missing or non-array nws is swallowed and treated the same as an empty one.
            try {
                jaNws = adapter.jsonExtra.getJSONArray("nws");
            } catch (Exception e){
            }

            if (jaNws == null || jaNws.length() <= 0){//没有nws广告，展示api广告
                LannoToLog.e("adslefee SDK", "没有nws节点，展示api广告");
                try{
                    // Failure to read ad here is caught locally, so finishSplash runs once and the
                    // outer catch is not reached.
                    String ad = adapter.jsonExtra.getString("ad");
                    adapter.applyAdBean(ad);
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                    adapter.finishSplash(false);
                    return;
                }
            }
            // The splash runs no nws chain, so it takes the api ad here too; a missing ad fails below.
            adapter.applyAdBean(adapter.jsonExtra.getString("ad"));

        } catch (Exception e) {
            e.printStackTrace();
            LannoToLog.e("adslefee SDK", "LeFeeAdsSplashAdapter api RequestAd error : " + e.getMessage());
            adapter.finishSplash(false);
        }


    }

}
