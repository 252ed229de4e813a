package com.lannoto.book.listener;

import com.lannoto.book.LannoToBookNativeAdInfo;

public interface LannoToBookNativeListener {

    /**
     * On success one ad view arrives; on failure only an integer error code.
     */
    void onRequestNativeAdSuccess(LannoToBookNativeAdInfo adInfo);

    void onRequestNativeAdFail(int errorCode);

}
