/*
 * Fills the interstitial's shared config center with the app id, refresh mode, a fixed ad type,
 * user agent, country code and image size, creating the center if none exists. It then schedules a
 * ConfigLoadTask on the interstitial's scheduler with no delay, so the config fetch starts only
 * after every setting is in place.
 */
package com.lannoto.interstitial;

import android.view.ViewGroup;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;

import java.util.concurrent.TimeUnit;

/**
 * A task to run using the executor.
 * Responsible for initializing the ConfigCenter.
 */
final class ConfigInitTask implements Runnable {
    private LannoToInterstitial interstitial;
    private String appId;
    private boolean isManualRefresh;

    public ConfigInitTask(LannoToInterstitial interstitial,
						  LannoToInterstitial lannotoInterstitial, String appId,
						  boolean isManualRefresh, int adType, ViewGroup rootViewGroup) {
        this.interstitial = interstitial;
        this.appId = appId;
        this.isManualRefresh = isManualRefresh;
    }

    @Override
    public final void run() {
        // An existing center is reused, so values already set on it, such as the gpid written by
        // AdidFetchTask, are kept.
        if (interstitial.configCenter == null) {
        	interstitial.configCenter = new LannoToConfigCenter();
        }

        interstitial.configCenter.setAppid(appId);
        interstitial.configCenter.setManualRefresh(isManualRefresh);
        // Ad type 1 is the value ShowAdTask checks to call showInterstitialAd instead of
        // startVideo.
        interstitial.configCenter.setAdType(1);
        interstitial.configCenter.setIsJsCount(false);
        interstitial.configCenter.setExpressMode(false);
        interstitial.configCenter.setUa(interstitial.userAgent);
        interstitial.configCenter.setCountryCode(CountryCodeHelper.getCountryCode(interstitial.activityReference.get()));
        interstitial.configCenter.setPngSize(LannoToScreenCalc.getPngSize(interstitial.activityReference.get()));
        
        LannoToLog.d_developer("adslefee SDK", "getInfo start");
        // This is scheduled last so that ConfigLoadTask finds a fully populated config center.
        interstitial.scheduler.schedule(new ConfigLoadTask(interstitial), 0L, TimeUnit.SECONDS);
    }
}
