/*
 * Copies the splash request settings into the config center and, when the network is up, schedules
 * the config fetch. Size, app id, container views and user agent come from loadSplash, ad type is
 * fixed at 2, express mode is on, and country code and PNG size are derived from the activity.
 * Without a network the static splash listener gets an empty error followed by a close, and no
 * fetch is scheduled.
 */
package com.lannoto.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToSplashMode;

import java.util.concurrent.TimeUnit;

final class SplashInfoTask implements Runnable
{
    private LannoToSplash splash;
    private Activity activity;
    private String appId;
    private ViewGroup view;
    private ViewGroup customView;
    private int width;
    private int height;
    
    public SplashInfoTask(LannoToSplash lannotoSplash, LannoToSplash lannotoSplash1, Activity activity, String appId, ViewGroup view, ViewGroup customView, int width, int height, LannoToSplashMode splashMode)
    {
        splash = lannotoSplash;
        this.activity = activity;
        this.appId = appId;
        this.view = view;
        this.customView = customView;
        this.width = width;
        this.height = height;
    }
    
    public final void run()
    {
        splash.configCenter.setWidth(width);
        splash.configCenter.setHeight(height);
        splash.configCenter.setAppid(appId);
        splash.configCenter.setView(view);
        splash.configCenter.setCustomView(customView);
        splash.configCenter.setExpressMode(true);
        // loadSplash assigns userAgent before scheduling this task, so the value is already set
        // when it is copied here.
        splash.configCenter.setUa(splash.userAgent);
        splash.configCenter.setAdType(2);
        splash.configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));
        splash.configCenter.setPngSize(LannoToScreenCalc.getPngSize(activity));
        LannoToLog.d_developer("adslefee SDK", "getInfo start");
        if (!LannoToDeviceInfo.isNetworkConnected(activity)) {
            LannoToLog.e("adslefee SDK", "splash No network");
            if (LannoToSplash.splashListener != null) {
                LannoToSplash.splashListener.onSplashError("");
                LannoToSplash.splashListener.onSplashClose();
            }
            return;
        }
        splash.scheduler.schedule(new ConfigRequestTask(splash), 0L, TimeUnit.SECONDS);
    }
}
