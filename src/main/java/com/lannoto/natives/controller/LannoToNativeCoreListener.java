/*
 * Callbacks that network adapters use to report back to the native core: a request's success with
 * its ads, its failure, and each ad's click or impression. Each call carries the count data used
 * for reporting.
 */
package com.lannoto.natives.controller;

import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.natives.LannoToNativeAdInfo;

import java.util.List;

public interface LannoToNativeCoreListener {

    void onRequestSuccess(List<LannoToNativeAdInfo> adInfoList, LannoToCount countData, LannoToRation requestAdRation);

    void onRequestFailure(LannoToCount countData);

    void onClickAd(LannoToCount countData, LannoToRation requestAdRation, String ads);

    void onShowSuccess(LannoToCount countData, LannoToRation requestAdRation, String adsId);
}
