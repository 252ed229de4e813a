/*
 * Drives one native ad request across ad networks until the number of ads the developer asked for
 * is gathered. startRequestAd_LannoToNative blocks repeat calls and starts a cycle. startRequestAd
 * takes the next ration from RationRotator and posts an AdapterBuildTask, whose run calls
 * buildAndRequestAdapter to build the network adapter and call handle. The adapter calls back
 * onRequestSuccess or onRequestFailure. These collect results in adInfos and call startRequestAd
 * again for the shortfall, until the count is met or no ration is left. Results reach the
 * developer through tasks posted to the handler, and count reports run on new threads.
 */
package com.lannoto.natives.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.RationRotator;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.natives.LannoToNative;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.listener.LannoToNativeListener;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;

import java.util.List;

public class LannoToNativeCore implements LannoToNativeCoreListener {

    private String appId;
    private String requestId;
    private LannoToNative nativeAd;
    private LannoToConfigCenter configCenter;
    private RationRotator rationManager;
    /**
     * Stays -1 until startRequestAd_LannoToNative stores the number of ads the developer asked
     * for.
     */
    private int requestTotal = -1;
    /**
     * False while a cycle runs. It is set back to true where a cycle ends with full success, or
     * when startRequestAd has no ration or no valid weights.
     */
    private boolean canRequest = true;
    /**
     * Package-private so the posted success and failure tasks can call it.
     */
    LannoToNativeListener listener;
    private LannoToExtra extra;
    /**
     * Ads gathered in the current cycle. It is null until the first success, and the success tasks
     * clear it after delivery.
     */
    List<LannoToNativeAdInfo> adInfos = null;

    public LannoToNativeCore(LannoToNative nativeAd, String appID, LannoToConfigCenter configCenter, Activity activity, LannoToNativeListener listener) {
        this.nativeAd = nativeAd;
        this.appId = appID;
        this.configCenter = configCenter;
        this.listener = listener;
        rationManager = new RationRotator(nativeAd.getadslefeeConfigCenter());
        // extra is read once from the current config data. Every later count record and report
        // takes its tracks and scid from it.
        this.extra = this.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
    }

    /**
     * Only one cycle runs at a time. A call while canRequest is false only logs a warning.
     * requestTotal is kept so the callbacks can work out how many ads are still missing.
     */
    public void startRequestAd_LannoToNative(int requestCount) {
        if (canRequest) {
            canRequest = false;
            requestTotal = requestCount;
            startRequestAd(requestCount, true);
        } else {
            LannoToLog.w("adslefee SDK", "Is in the request, can not be repeated calls");
        }
    }


    /**
     * Builds a fresh count record carrying the ad type, app id, tracks from extra and, when
     * available, the location.
     */
    public LannoToCount initRibAdcount() {
        LannoToCount count = new LannoToCount(nativeAd.activityReference.get());
        count.setAt(nativeAd.getadslefeeConfigCenter().getAdType());
        count.setSid(nativeAd.getadslefeeConfigCenter().getAppid());
        count.setTracks(extra.tracks);
        String latAndLng = nativeAd.getadslefeeConfigCenter().getLatitudeAndlongitude();
        String[] latlon = null;
        // The location string is split on commas, and lat and lng are set only when there are at
        // least two parts. For example, "31.2,121.5" gives lat "31.2" and lng "121.5". An empty
        // string, or one with no comma, leaves both unset.
        if (!TextUtils.isEmpty(latAndLng) && (latlon = latAndLng.split(",")).length > 1) {
            count.setLat(latlon[0]);
            count.setLng(latlon[1]);
        }
        return count;
    }


    /**
     * reqAd_ is the number of ads still wanted. isNewRequest is true only for the first call of a
     * cycle, and later calls come from the callbacks.
     */
    public void startRequestAd(int reqAd_, boolean isNewRequest) {
        LannoToLog.d("adslefee SDK", "startRotate");
        // Every early exit posts a failure and sets canRequest to true, so the developer can start
        // a new cycle.
        if (rationManager == null) {
            LannoToLog.e("adslefee SDK", "startRotate core rationManager is null");
            nativeAd.handler.post(new RequestFailTask(this));
            canRequest = true;
            return;
        }

        // With no usable ration weights nothing is requested and the failure is posted.
        if (!rationManager.hasValidRations()) {
            LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
            nativeAd.handler.post(new RequestFailTask(this));
            canRequest = true;
            return;
        }

        // A new cycle gives the rotator the current config center and drops the old requestId, so
        // buildAndRequestAdapter will make a fresh one.
        if (isNewRequest) {
            rationManager.setConfigCenter(nativeAd.configCenter);
            requestId = null;
        }

        LannoToRation curRation = null;
        // An exception from getNextRation is logged and handled like a null ration, which ends the
        // cycle.
        try {
            curRation = rationManager.getNextRation(isNewRequest);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "getNextRation err:" + e);
        }

        if (curRation != null) {
            nativeAd.handler.post(new AdapterBuildTask(this, curRation, reqAd_, isNewRequest));
        } else {
            LannoToLog.d("adslefee SDK", "startRequestAd ration is null");
            // With no ration left, any ads gathered earlier go to the developer as a partial
            // success; otherwise the failure callback is posted.
            if ((adInfos != null) && (adInfos.size() > 0)) {
                //回调成功
                if (null != listener) {
                    nativeAd.handler.post(new PartialSuccessTask(this));
                }
            } else {
                //回调失败
                nativeAd.handler.post(new RequestFailTask(this));
            }
            canRequest = true;
        }
    }


    /**
     * Runs on the handler thread through AdapterBuildTask. The adapter gets a clone of the ration.
     * When no adapter can be built, onRequestFailure(null) moves on to the next ration without
     * sending a failure report.
     */
    protected final void buildAndRequestAdapter(LannoToRation requestAdRation, int reqAd_, boolean isNewRequest) {
        LannoToAdapter adapter = LannoToAdapterHelper.getNetworkAdapter(nativeAd, requestAdRation.clone(), false);
        LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  " + requestAdRation.nwnm + "  " + requestAdRation.nwid);

        if (adapter != null) {
            LannoToCount adcount = initRibAdcount();
            if (isNewRequest || requestId == null) {
                // A new request id is made only for the first ration of a cycle that gets an
                // adapter; later rations reuse it so their reports share one id. The requested
                // count is recorded only on that first report.
                requestId = configCenter.getAppid() + LannoToDeviceInfo.getIDByMAC(nativeAd.getActivityReference().get()) + System.currentTimeMillis();
                adcount.setReq(String.valueOf(reqAd_));
            }
            adcount.setRid(requestId);
            // The nidAndType key and value are the same string. kid 0 leaves its slot empty: nwid
            // 5, ciid "c1" and reqAd_ 3 give "5||c1|3", while kid 7 gives "5|7|c1|3".
            if (requestAdRation.kid == 0) {
                adcount.getNidAndType().put(requestAdRation.nwid + "||" + requestAdRation.ciid + "|" + reqAd_, requestAdRation.nwid + "||" + requestAdRation.ciid + "|" + reqAd_);
            } else {
                adcount.getNidAndType().put(requestAdRation.nwid + "|" + requestAdRation.kid + "|" + requestAdRation.ciid + "|" + reqAd_, requestAdRation.nwid + "|" + requestAdRation.kid + "|" + requestAdRation.ciid + "|" + reqAd_);
            }
            LannoToLog.d_developer("adslefee SDK",
                    String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", requestAdRation.key, requestAdRation.kid + "", requestAdRation.nwid, requestAdRation.nwnm));
            // Registering this core as the listener routes the adapter's results back into the
            // callbacks below, which continue the cycle.
            adapter.setRibAdcout(adcount);
            adapter.setLannoToNativeCoreListener_n(this);
            adapter.setAppID(appId);
            adapter.handle(reqAd_);
        } else {
            LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
            onRequestFailure(null);
        }
    }


    /**
     * Reports the issued count (type 1) before merging the returned ads.
     */
    @Override
    public void onRequestSuccess(List<LannoToNativeAdInfo> returnAdInfos, LannoToCount countData, LannoToRation requestAdRation) {
        LannoToLog.d("adslefee SDK", "onRequestSuccess  ");
        // 统计报告
        countiIssued(countData, requestAdRation, returnAdInfos.size());
        // The first success keeps the adapter's own list as adInfos, and later successes append to
        // it. The list is not trimmed, so a network that returns extra ads can give the listener
        // more than requestTotal.
        if (adInfos != null) {
            for (int i = 0; i < returnAdInfos.size(); i++) {
                adInfos.add(returnAdInfos.get(i));
            }
        } else {
            adInfos = returnAdInfos;
        }
        // 判断开发者设置的数量是否大于平台返回的数量
        int reqAD_ = requestTotal - adInfos.size();
        LannoToLog.d("adslefee SDK", "开发者设置的数量 - 平台返回数量 ===:  " + reqAD_);
        if (reqAD_ > 0) {
            startRequestAd(reqAD_, false);
        } else {
            LannoToLog.d("adslefee SDK", "reqAD_ <= 0 , 执行开发者成功回调 adsLefeeNativeListener.onRequestNativeAdSuccess");
            if (null != listener) {
                nativeAd.handler.post(new FullSuccessTask(this));
            }
            canRequest = true;
        }
    }

    /**
     * Sends a type 0 report when count data is present. It then asks the next ration for the
     * shortfall, or for requestTotal when nothing has been gathered yet. Retries stop once
     * startRequestAd finds no ration.
     */
    @Override
    public void onRequestFailure(LannoToCount countData) {
        LannoToLog.e("adslefee SDK", "onRequestFailure ");
        // 统计请求
        countFailureReq(countData);
        // 判断这里的数据进行回调
        if ((null != adInfos) && (adInfos.size() > 0)) {
            // 与要的数量做比较,如果比要求的数量少就继续请求
            int reqad_ = requestTotal - adInfos.size();
            LannoToLog.e("adslefee SDK", "onRequestFailure reqad_ :  " + reqad_);
            if (reqad_ > 0) {
                startRequestAd(reqad_, false);
            }
        } else {
            // 当这里没有数据可以回调的时候,重新发起请求
            startRequestAd(requestTotal, false);
        }
    }

    /**
     * Clicks are reported as type 4 and impressions as type 3, both through countClickOrIMP.
     */
    @Override
    public void onClickAd(LannoToCount countData, LannoToRation requestAdRation, String ads) {
        // 信息流回调中 - 点击回调
        LannoToLog.d("adslefee SDK", "信息流 core onClickAd");
        countClickOrIMP(countData, requestAdRation, ads, 4);
    }

    @Override
    public void onShowSuccess(LannoToCount countData, LannoToRation requestAdRation, String adsid) {
        // 信息流回调中 - 曝光回调
        LannoToLog.d("adslefee SDK", "信息流 core onShowSuccess ");
        countClickOrIMP(countData, requestAdRation, adsid, 3);
    }

    /**
     * 统计平台请求失败, 上报类型 0
     *
     * @param countData
     */
    public void countFailureReq(LannoToCount countData) {
        // 如果为空, 不统计
        if (countData != null) {
            LannoToLog.i("adslefee SDK", "信息流 core countReqRound 平台失败，发送请求 0");
            Context ctx = null;
            if (nativeAd != null) {
                ctx = nativeAd.activityReference.get();
            }
            countData.setScid(extra.scid);
            CountReportTask task = new CountReportTask(this, countData, ctx, 0);
            Thread thread = new Thread(task);
            thread.start();
        }
    }

    /**
     * 统计平台返回成功及返回的广告数量, 上报类型 1
     *
     * @param countData
     * @param reqAdRation
     * @param adCount
     */
    public void countiIssued(LannoToCount countData, LannoToRation reqAdRation, int adCount) {
        LannoToLog.i("adslefee SDK", "信息流 core countiIssued 平台成功，发送1");
        // 如果为空, 不统计
        if (countData != null) {
            if (countData.getNidAndType().size() > 0) {
                Context ctx = null;
                if (nativeAd != null) {
                    ctx = nativeAd.activityReference.get();
                }
                String key;
                if (reqAdRation.kid == 0) {
                    key = reqAdRation.nwid + "||" + reqAdRation.ciid + "|" + countData.getReq_issued_adid() + "|" + adCount;
                } else {
                    key = reqAdRation.nwid + "|" + reqAdRation.kid + "|" + reqAdRation.ciid + "|" + countData.getReq_issued_adid() + "|" + adCount;
                }
                countData.setScid(extra.scid);
                CountReportTask task = new CountReportTask(this, countData, ctx, 1, key);
                Thread thread = new Thread(task);
                thread.start();
            }
        }
    }

    /**
     * Uses the same key layout, ending with the ad id instead of a count. For example, kid 7 gives
     * "5|7|c1|<adsId>". countType picks the report type (3 or 4), and the report is sent on a new
     * thread.
     */
    public void countClickOrIMP(LannoToCount countData, LannoToRation reqAdRation, String adsId, int countType) {
        Context ctx = null;
        if (nativeAd != null) {
            ctx = nativeAd.activityReference.get();
        }
        String key;
        if (reqAdRation.kid == 0) {
            key = reqAdRation.nwid + "||" + reqAdRation.ciid + "|" + adsId;
        } else {
            key = reqAdRation.nwid + "|" + reqAdRation.kid + "|" + reqAdRation.ciid + "|" + adsId;
        }
        CountReportTask task = new CountReportTask(this, countData, ctx, countType, key);
        Thread thread = new Thread(task);
        thread.start();
    }
}
