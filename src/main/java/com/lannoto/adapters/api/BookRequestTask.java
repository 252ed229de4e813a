/*
 * Runnable that performs the book ad request. It builds the request JSON, posts it to the ration's
 * rurl, and keeps the reply's data object on the book adapter. If the reply lists networks under
 * nws, each entry becomes a ration with its tracking lists, and the list goes to a new
 * BookCoreListener that tries them in order. Otherwise, the ad node is loaded directly as an API
 * ad. Any error on the main path reports failure to the book adapter.
 */
package com.lannoto.adapters.api;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookRequestTask implements Runnable
{
    private LannoToBookAdapter bookAdapter;

    BookRequestTask(LannoToBookAdapter bookAdapter)
    {
        this.bookAdapter = bookAdapter;
    }

    @Override
    public final void run()
    {
        try
        {
            String str = this.bookAdapter.buildRequestJson(this.bookAdapter.configCenter, this.bookAdapter.activity);

            LannoToLog.i("adslefee SDK", new StringBuilder("lefee ad req url == ").append(this.bookAdapter.getRation().rurl).toString());
            LannoToLog.i("adslefee SDK", new StringBuilder("Lefee ad req json == ").append(str).toString());

            LannoToNetWorkHelper helper = new LannoToNetWorkHelper(12000);
            String s = helper.SendRequestAPI(this.bookAdapter.getRation().rurl, str);

            LannoToLog.i("adslefee SDK", new StringBuilder("Lefee ad content == ").append(s).toString());
            JSONObject jsonObject = new JSONObject(s);
            // Stored on the adapter because BookCoreListener's fallback reads its ad node after
            // every network fails.
            this.bookAdapter.json = jsonObject.getJSONObject("data");

            JSONArray jsonArray = null;
            // A missing or non-array nws node leaves jsonArray null, which selects the API-ad
            // branch rather than an error.
            try
            {
                jsonArray = this.bookAdapter.json.getJSONArray("nws");
            } catch (Exception e)
            {

            }

            if ((jsonArray != null) && (jsonArray.length() > 0))
            {
                ArrayList list = new ArrayList();
                for(int m=0;m<jsonArray.length();m++){
                    // nwid and key are required: if either is missing, getInt or getString throws,
                    // and the outer catch fails the whole request, not just this entry.
                    JSONObject jsonobj = jsonArray.getJSONObject(m);
                    LannoToRation ration = new LannoToRation();
                    int nwid = jsonobj.getInt("nwid");
                    ration.nwid = nwid;

                    String rkey = jsonobj.getString("key");
                    ration.key = rkey;


                    // Optional fields get defaults when absent: to becomes 0 and rurl becomes an
                    // empty string.
                    try
                    {
                        int t = jsonobj.getInt("to");
                        ration.to = t;
                    } catch (Exception e)
                    {
                        ration.to = 0;
                    }

                    try
                    {
                        String rurl = jsonobj.getString("rurl");
                        ration.rurl = rurl;
                    } catch (Exception e)
                    {
                        ration.rurl = "";
                    }

                    // tracks itself is required; a missing node throws to the outer catch.
                    JSONObject trackjson = jsonobj.getJSONObject("tracks");

                    try
                    {
                        // Each tracking list is stored as the JSON text of its array, for example
                        // ["u1","u2"], and turned back into a list by parseStringList when it is
                        // fired. A missing list becomes an empty string.
                        String req =  trackjson.getJSONArray("req").toString();
                        ration.s2s_req = req;
                    } catch (Exception e)
                    {
                        ration.s2s_req = "";
                    }

                    try
                    {
                        String dev =  trackjson.getJSONArray("dev").toString();
                        ration.s2s_dev = dev;
                    } catch (Exception e)
                    {
                        ration.s2s_dev = "";
                    }

                    try
                    {
                        String sretp =  trackjson.getJSONArray("imp").toString();
                        ration.s2s_imp = sretp;
                    } catch (Exception e)
                    {
                        ration.s2s_imp = "";
                    }

                    try
                    {
                        String imp_list =  trackjson.getJSONArray("clk").toString();
                        ration.s2s_clk = imp_list;
                    } catch (Exception e)
                    {
                        ration.s2s_clk = "";
                    }

                    list.add(ration);
                }

                // The listener's constructor starts the first attempt itself, so no reference to
                // it is kept here.
                new BookCoreListener(this.bookAdapter, list);
            } else
            {
                LannoToLog.e("adslefee SDK", "没有nws节点，展示api广告");

                try
                {
                    // With no nws, the ad node is the only source, and its absence reports
                    // failure.
                    String adJson = this.bookAdapter.json.getString("ad");

                    bookAdapter.loadAd(adJson);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    bookAdapter.notifyResult(false, bookAdapter.count);
                }
            }


        } catch (Exception e)
        {
            LannoToLog.e("adslefee SDK", new StringBuilder("LannoToNativeAdapter api RequestAd error : ").append(e.getMessage()).toString());
            // Any failure in building the request, in the network call or in reading the data node
            // ends here with a failed result.
            bookAdapter.notifyResult(false, bookAdapter.count);
        }
    }
}
