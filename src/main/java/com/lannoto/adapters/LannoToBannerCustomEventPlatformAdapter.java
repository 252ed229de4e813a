/*
 * Base for banner ad network adapters: handle() starts the inherited full timer and asks the
 * subclass to request its banner. The subclass hands its view to addAdView, which stores it and
 * places it centered in the container from the config interface, then reports the outcome via
 * notifyadslefeeAdRequestAdFail or notifyadslefeeAdRequestAdSuccess. Every outcome, including a
 * timeout or a lost config interface or activity, funnels through notifyRequestResult, which
 * reports to the core listener and then clears it. Per-network app IDs come from the ration's key
 * field parsed as JSON.
 */
package com.lannoto.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class LannoToBannerCustomEventPlatformAdapter extends LannoToAdapter {
    /**
     * Set by addAdView; success is reported only once this is non-null, and it is the view passed
     * to the listener on both outcomes.
     */
    private ViewGroup adView = null;
    /**
     * Re-entry guard for notifyRequestResult, true only while a report is in progress.
     */
    private boolean notifying = false;

    public LannoToBannerCustomEventPlatformAdapter(LannoToConfigInterface configInterface, LannoToRation ration) {
        super(configInterface, ration);
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform start,name:" + ration.nwnm);
    }

    public void handle() {
        startFullTimer();
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform startRequestBannerAd");
        startRequestBannerAd();
    }

    public abstract void startRequestBannerAd();

    public abstract void onFinishClearCache();

    public void finish() {
    }

    /**
     * Clicks return this adapter's ration unchanged.
     */
    public LannoToRation click() {
        return getRation();
    }

    /**
     * Runs the inherited cache clearing first, then lets the subclass release its own resources.
     */
    public void clearCache() {
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform onFinishClearCache");
        super.clearCache();
        onFinishClearCache();
    }

    /**
     * Delivers a request outcome: stops the timer, then reports to the core listener only if an
     * activity is still reachable and not finishing; otherwise nothing is reported and the
     * listener is kept.
     */
    private void notifyRequestResult(boolean isSuccess) {
        // getadslefeeActivity() reports failures through this method again; stop the recursion there
        if (notifying) {
            return;
        }
        notifying = true;
        try {
            // The timer is shut down on every outcome, even when no listener is told.
            shoutdownTimer();
            Activity activity = getadslefeeActivity();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    if (this.adslefeeCoreListener != null) {
                        if (!isSuccess) {
                            this.adslefeeCoreListener.requestAdFail(this.adView);
                        } else {
                            this.adslefeeCoreListener.requestAdSuccess(this.adView, getRation().nwid);
                        }
                        // Cleared after one report, so a timeout arriving after success, or the
                        // reverse, finds no listener.
                        this.adslefeeCoreListener = null;
                    }
                }
            }
        } finally {
            // Reset in finally so an exception thrown by the listener does not leave later reports
            // blocked.
            notifying = false;
        }
    }

    /**
     * Reads one field from the ration key as a JSON object, e.g. key {"APPID-1":"abc"} with
     * keyname APPID-1 yields abc; invalid JSON, a missing field or a null ration all return the
     * empty string.
     */
    private String parseKeyValue(String keyname) {
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getAPPID");
        String appId = "";
        try {
            JSONObject obj = new JSONObject(getRation().key);
            appId = obj.getString(keyname);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
        }
        return appId;
    }

    /**
     * Runs the inherited timeout handling, then reports failure, which also shuts the timer down.
     */
    public void requestTimeOut() {
        super.requestTimeOut();
        LannoToLog.e("adslefee SDK", "ad : " + getAdsPlatformName() + " time out");
        notifyRequestResult(false);
    }

    public void addAdView(ViewGroup view) {
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform adView:" + view);
        this.adView = view;
        // Wrap-content size, centered in a RelativeLayout parent.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LannoToConfigInterface configInterface = (LannoToConfigInterface) this.adslefeeConfigInterfaceReference.get();
        // With the config interface already collected, failure is reported; the view stays stored
        // but is never added.
        if (configInterface == null) {
            notifyRequestResult(false);
        } else {
            configInterface.addLeFeeView(view, params);
        }
    }

    public String getAPPID_1() {
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getAPPID_1");
        return parseKeyValue("APPID-1");
    }

    public String getAPPID_2() {
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getAPPID_2");
        return parseKeyValue("APPID-2");
    }

    /**
     * Each missing link (config interface, its activity reference, or the activity itself) reports
     * failure before returning null; when called from notifyRequestResult the guard turns that
     * report into a no-op.
     */
    protected Activity getadslefeeActivity() {
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getadslefeeActivity");
        LannoToConfigInterface configInterface = (LannoToConfigInterface) this.adslefeeConfigInterfaceReference.get();
        if (configInterface == null) {
            notifyRequestResult(false);
            return null;
        }
        WeakReference activityReference = configInterface.getActivityReference();
        if (activityReference == null) {
            notifyRequestResult(false);
            return null;
        }
        Activity activity = (Activity) activityReference.get();
        if (activity == null) {
            notifyRequestResult(false);
            return null;
        }
        return activity;
    }

    /**
     * Empty string when there is no ration.
     */
    protected String getAdsPlatformName() {
        String name = "";
        if (getRation() != null) {
            name = getRation().nwnm;
        }
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getAdsPlatformName:" + name);
        return name;
    }

    protected void notifyadslefeeAdRequestAdFail() {
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform notifyadslefeeAdRequestAdFail");
        notifyRequestResult(false);
    }

    protected void notifyadslefeeAdRequestAdSuccess() {
        LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform notifyadslefeeAdRequestAdSuccess");
        // Success without a view from addAdView is ignored; no outcome is reported for it.
        if (this.adView != null) {
            notifyRequestResult(true);
        }
    }
}
