/*
 * Receives the result of a native ad request, either a list of ad infos or an error code.
 */
package com.lannoto.natives.listener;

import com.lannoto.natives.LannoToNativeAdInfo;

import java.util.List;

public interface LannoToNativeListener {

    void onRequestNativeAdSuccess(List<LannoToNativeAdInfo> data);

    void onRequestNativeAdFail(int errorCode);

}
