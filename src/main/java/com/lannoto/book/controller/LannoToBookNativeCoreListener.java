/*
 * Callbacks an adapter makes back into the core: one result per attempt, either success with its
 * ads or failure, plus show and click events that the core turns into count reports. Each call
 * carries the round's count and the ration that produced it.
 */
package com.lannoto.book.controller;

import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToRation;

import java.util.List;

public interface LannoToBookNativeCoreListener {
    public void onRequestSuccess(List<LannoToBookNativeAdInfo> adInfoList_,
                                 LannoToCount currentCount, LannoToRation ration);

    public void onRequestFailure(LannoToCount currentCount,
                                 LannoToRation ration);

    public void onClickAd(LannoToCount currentCount, LannoToRation ration,
                          String win);

    public void onShowSuccess(LannoToCount currentCount, LannoToRation ration,
                              String win);
}
