/*
 * Base for interstitial ad network adapters, split into a request phase and a show phase. handle()
 * starts the inherited full timer and asks the subclass to request; the subclass reports load
 * results through notifyadslefeeAdRequestAdSuccess or notifyadslefeeAdRequestAdFail, and a timeout
 * reports failure the same way. showInterstitialAd hands display to the subclass; once it reports
 * a successful show, a 90-second close timer starts, and the ad is reported closed either by the
 * network's close callback or by InterstitialTimeoutTask when the timer fires. App IDs come from
 * the ration key parsed as JSON.
 */
package com.lannoto.adapters;

import android.app.Activity;

import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public abstract class LannoToInterstitialCustomEventPlatformAdapter extends LannoToAdapter {
    /**
     * Non-null only between a successful show and its close or cancellation; every new schedule
     * cancels the previous timer first, so at most one is alive.
     */
    private Timer closeTimer = null;

    public LannoToInterstitialCustomEventPlatformAdapter(LannoToConfigInterface configInterface, LannoToRation ration) {
        super(configInterface, ration);
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform start,name:" + ration.nwnm);
    }

    public abstract void startRequestInterstitialAd();

    public abstract void startShowInterstitialAd();

    public abstract void onFinishClearCache();

    public void handle() {
        startFullTimer();
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform startRequestInterstitialAd");
        startRequestInterstitialAd();
    }

    public void finish() {
    }

    /**
     * Returns null, unlike the banner adapter; clicks are counted through notifyadslefeeAdClicked
     * instead.
     */
    public LannoToRation click() {
        return null;
    }

    /**
     * Runs the inherited show handling before asking the subclass to display.
     */
    public void showInterstitialAd() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform startShowInterstitialAd");
        super.showInterstitialAd();
        startShowInterstitialAd();
    }

    public void clearCache() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform onFinishClearCache");
        super.clearCache();
        onFinishClearCache();
    }

    /**
     * Same parsing as the banner adapter: one JSON field from the ration key, or the empty string
     * on bad JSON, a missing field or a null ration.
     */
    private String parseKeyValue(String keyName) {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getAPPID");
        String appId = "";
        try {
            JSONObject obj = new JSONObject(getRation().key);
            appId = obj.getString(keyName);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
        }
        return appId;
    }

    public void requestTimeOut() {
        super.requestTimeOut();
        LannoToLog.e("adslefee SDK", "ad : " + getAdsPlatformName() + " time out");
        sendInterstitialRequestResult(false);
    }

    /**
     * Package-private so InterstitialTimeoutTask can call it; does nothing when no timer is
     * running, so calling it twice has no further effect.
     */
    final void cancelCloseTimer() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform shoutdownColseedTimer");
        if (this.closeTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is nulled and the next show
            // creates a fresh one.
            this.closeTimer.cancel();
            this.closeTimer = null;
        }
    }

    public String getAPPID_1() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getAPPID_1");
        return parseKeyValue("APPID-1");
    }

    public String getAPPID_2() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getAPPID_2");
        return parseKeyValue("APPID-2");
    }

    /**
     * Unlike the banner version, a missing config interface, activity reference or activity just
     * returns null without reporting failure; callers must handle null.
     */
    protected Activity getCurrActivity() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getadslefeeActivity");
        LannoToConfigInterface configInterface = (LannoToConfigInterface) this.adslefeeConfigInterfaceReference.get();
        if (configInterface == null) {
            return null;
        }
        WeakReference activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            return null;
        }
        Activity activity = (Activity) activityReference.get();
        if (activity == null) {
            return null;
        }
        return activity;
    }

    protected String getAdsPlatformName() {
        String name = "";
        if (getRation() != null) {
            name = getRation().nwnm;
        }
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getAdsPlatformName:" + name);
        return name;
    }

    protected void notifyadslefeeAdClicked() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform notifyadslefeeAdClicked");
        sendInterstitialClickCount();
    }

    /**
     * Cancels the close timer first so the pending timeout task does not also report a close.
     */
    protected void notifyadslefeeAdCloseed() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform notifyadslefeeAdCloseed");
        cancelCloseTimer();
        sendInterstitialCloseed(false);
    }

    protected void notifyadslefeeAdRequestAdFail() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform notifyadslefeeAdRequestAdFail");
        sendInterstitialRequestResult(false);
    }

    protected void notifyadslefeeAdRequestAdSuccess() {
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform notifyadslefeeAdRequestAdSuccess");
        sendInterstitialRequestResult(true);
    }

    /**
     * Reports the show, then restarts the close timer: any previous one is cancelled and
     * InterstitialTimeoutTask is scheduled for 90000 ms (90 s), after which the ad is reported
     * closed even if the network never calls back.
     */
    protected void notifyadslefeeAdShowSuccess() {
        sendInterstitialShowSucceed();
        LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform startColseedTimer");
        cancelCloseTimer();
        this.closeTimer = new Timer();
        this.closeTimer.schedule(new InterstitialTimeoutTask(this), 90000);
    }
}
