/*
 * Banner ad adapter: handle() checks that the config interface, activity, scheduler and config
 * center are still alive. It then schedules a BannerAdRequestTask, whose reply reaches
 * handleResponse. handleResponse builds HTML (raw markup for type 0, an image link for type 1) and
 * posts a BannerLoadTask to the UI handler, which renders it in an invisible WebView through
 * showAdWebView. Every outcome ends in notifyAdResult, which stops the timer, fires impression
 * URLs and informs the core listener, then drops the listener. Clicks reach openClickTarget and
 * openAdAction, which send click-tracking URLs and launch an intent chosen by the bean's ctype.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.LannoToBannerCore;
import com.lannoto.controller.AdapterRegistry;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LannoToBannerAdapter extends LannoToSuperAdapter{
    Activity activity;

    /**
     * Screen density from LannoToScreenCalc; only handle() sets it, and only when the ad type is
     * 0, so otherwise it stays at its default of 0.0 when handleResponse scales the bean size.
     */
    private double density;
    /**
     * Slot size in pixels: handle() presets it from 320x50 dp, handleResponse replaces it with the
     * bean's width and height, and it is cast to int for the layout params and the success
     * callback.
     */
    double adHeightPx;
    double adWidthPx;

    WebView webView;

    public LannoToBean bean;
    LannoToConfigCenter configCenter;
    LannoToConfigInterface configInterface;

    JSONObject extraJson;

    BannerRationListener rationListener;

    /**
     * Must be true for click() to do anything; handleResponse resets it to false for each new
     * response.
     */
    public boolean clickEnabled = false;
    /**
     * True while the bean's click-tracking list is still unsent for this request; openClickTarget
     * sends the list once and sets this to false, and handle() sets it back to true.
     */
    private boolean clickReported = true;
    boolean responded = false;

    public LannoToBannerAdapter(LannoToConfigInterface configInterface, LannoToRation ration) {
        super(configInterface, ration);
    }

    @Override
    public void handle() {
        LannoToLog.d("adslefee SDK", "LeFeeAdsAdapter API handle");
        responded = false;

        // Each early return below ends the request with no result callback at all, so none of
        // these four objects may be missing.
        configInterface = adslefeeConfigInterfaceReference.get();
        if(configInterface == null) return;

        WeakReference activityReference = configInterface.getActivityReference();
        if (activityReference == null) return;
        activity = (Activity) activityReference.get();
        if (activity == null) return;

        ScheduledTaskRunner scheduledRunner = configInterface.getScheduler();
        if (scheduledRunner == null) return;

        configCenter = configInterface.getadslefeeConfigCenter();
        if (configCenter == null) return;
        // Re-arms click tracking so the first openClickTarget of the new request sends the clk
        // list.
        clickReported = true;
        // Ad type 0 is the only case that starts the timeout timer (which leads to requestTimeOut)
        // and presets the standard 320x50 dp slot.
        if (configCenter.getAdType() == 0){
            startTimer();
            density = LannoToScreenCalc.getDensity(activity);
            adHeightPx = LannoToScreenCalc.convertToScreenPixels(50, density);
            adWidthPx = LannoToScreenCalc.convertToScreenPixels(320, density);
        }

        // Runs the request off the UI thread with no delay; a true return is treated as a
        // shut-down scheduler and reported as a failure straight away.
        boolean result = scheduledRunner.schedule(new BannerAdRequestTask(this), 0L, TimeUnit.SECONDS);
        if (result){
            LannoToLog.e("adslefee SDK", "isShutdown == true");
            notifyAdResult(false, null, false);
        }
    }

    @Override
    public void requestTimeOut() {
        LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Time out");
        // Passes whatever WebView exists to notifyAdResult, which forwards it to requestAdFail.
        notifyAdResult(false, webView, false);
    }

    @Override
    public LannoToRation click() {
        // Acts only with a listener present and clicks enabled. The s2s click URLs go out at most
        // once per listener because clickPending is cleared before the loader starts, yet
        // reportClick runs on every qualifying call; the return value is always null.
        if (this.rationListener != null && clickEnabled) {
            BannerRationListener tracker = this.rationListener;
            LannoToLog.i("adslefee SDK",
                    "\u7ade\u4ef7\u5e7f\u544a\u5185\u90e8SDK  \u53d1\u9001\u70b9\u51fb\u56de\u8c03");
            LannoToRation ration;
            if (tracker.bannerAdapter.adslefeeCoreListener != null && tracker.adapter != null
                    && (ration = tracker.adapter.getRation()) != null && tracker.clickPending) {
                tracker.clickPending = false;
                // s2s_clk is held as one string, split into a list by parseStringList, and fetched
                // in the background with the config center's user agent.
                new VclkUrlLoader(
                        tracker.bannerAdapter,
                        parseStringList(ration.s2s_clk),
                        tracker.bannerAdapter.configCenter.getUa()).start();
            }
            reportClick();
        }
        return null;
    }

    @Override
    public void finish() {
    }

    @Override
    public void clearCache() {
        // Destroying and nulling the WebView makes a later successful notifyAdResult return early.
        super.clearCache();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }
    /**
     * Handle Ads Response
     *
     * @param response
     */
    public final void handleResponse(final String response){
        // Blocks click() until the new creative has been handled.
        clickEnabled = false;

        // An unparseable response yields a null bean and ends the request as failed.
        bean = parseBean(response, false);
        if (bean == null){
            LannoToLog.e("adslefee SDK", "bean == null");
            notifyAdResult(false, null, false);
            return;
        }

        // A non-numeric width or height makes Integer.parseInt throw out of this method.
        adHeightPx = LannoToScreenCalc.convertToScreenPixels(Integer.parseInt(bean.getHeight()), density);
        adWidthPx = LannoToScreenCalc.convertToScreenPixels(Integer.parseInt(bean.getWidth()), density);

        // Header markup that removes padding, margins and link underlines; type 0 replaces it
        // entirely with the bean's HTML, type 1 appends an image link, and any other type keeps
        // only the header (showAdWebView loads hurl instead for type 2).
        String content = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
                + "<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
        switch (bean.getType()) {
            case 0:
            {
                if (TextUtils.isEmpty(bean.getHtml())){
                    notifyAdResult(false, null, false);
                    return;
                }
                content = bean.getHtml();
            }
            break;
            case 1:
            {
                if (TextUtils.isEmpty(bean.getMurl())){
                    notifyAdResult(false, null, false);
                    return;
                }
                 // The image link is added only for ad type 0; its onload and onerror call
                 // MyJavaScriptInterface, which decides success or failure for image creatives.
                 if (configCenter.getAdType() == 0){
                     content += String
                             .format("<a href='%s'><img onerror=\"window.javaScriptInterface.lefeeImageOnError();\" onload=\"window.javaScriptInterface.lefeeImageOnload();\" width='%s' height='%s' src='%s'></img></a>",
                                     bean.getCurl(),
                                     bean.getWidth(),
                                     bean.getHeight(),
                                     bean.getMurl());
                 }
            }
            break;
        }

        // WebView work must run on the handler's thread, so BannerLoadTask carries the content
        // there; without a handler the request fails.
        final Handler handler = configInterface.getHandler();
        if (handler == null){
            notifyAdResult(false, null, false);
            LannoToLog.e("adslefee SDK", "lefee ad handler is null");
            return;
        }
        handler.post(new BannerLoadTask(this, content));
    }

    /**
     * Counts the click on the banner core only for ad type 0, and only while the weak core
     * reference is set and still alive.
     */
    private void reportClick() {
        LannoToLog.e("adslefee SDK", "adslefeeLayoutClickDelegate");
        LannoToBannerCore core;
        if (configCenter.getAdType() == 0) {
            if (adslefeeCoreReference == null) {
                return;
            }
            core = (LannoToBannerCore) adslefeeCoreReference.get();
            if (core != null) {
                core.countClick(this.getRation());
            }
        }
    }

    public void onPageComplete(){

    }

    /**
     * Single exit for a request: it always stops the timer first. A result is reported at most
     * once because the listener is nulled after any report. skipImp true sends the short success
     * callback, with no impression URLs, no size and no WebView access.
     */
    final void notifyAdResult(boolean succeeded, ViewGroup adView, boolean skipImp){
        shoutdownTimer();
        if (activity == null) return;
        if (succeeded && !skipImp && webView == null) return; // cleared by clearCache() before this ran
        // A finishing activity or an already used listener suppresses the report but leaves the
        // timer stopped.
        if (!activity.isFinishing() && adslefeeCoreListener != null) {
            if (!succeeded) {
                adslefeeCoreListener.requestAdFail(adView);
            } else {
                if (configCenter.getAdType() == 0){

                    if (!skipImp){
                        // Impression URLs are fired in the background before the listener is told;
                        // the WebView, created invisible, is shown only here.
                        if (bean != null && bean.getImp_list().size() > 0){
                            new VclkUrlLoader(
                                    LannoToBannerAdapter.this,
                                    bean.getImp_list(),
                                    configCenter.getUa()).start();
                        }
                        adslefeeCoreListener.requestAdSuccess(adView, getRation().nwid, (int) adWidthPx, (int) adHeightPx);
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        adslefeeCoreListener.requestAdSuccess(adView, getRation().nwid);
                    }
                } else if (configCenter.getAdType() == 1) {

                    // Ad type 1 reports success with no impressions and no size.
                    adslefeeCoreListener.requestAdSuccess(adView, getRation().nwid);
                }
            }
            // Clearing the listener turns later results, such as a timeout after success, into
            // no-ops.
            adslefeeCoreListener = null;
        }
    }

    /**
     * Called with the clicked link: sends the click-tracking list once per request, then prefers
     * the bean's deep link (dl) and otherwise hands the url to openAdAction.
     */
    public final void openClickTarget(final String url){
        if (this.activity == null){
            return;
        }
        if (bean != null && bean.getClk_list().size() > 0){
            if (clickReported){
                new VclkUrlLoader(
                        LannoToBannerAdapter.this,
                        bean.getClk_list(),
                        configCenter.getUa()).start();
                clickReported = false;
            }
        }
        // If the deep link launch throws, openAdAction runs with isReportClick false because
        // reportClick already ran before startActivity; a null bean also lands here and then does
        // nothing, since every ctype branch needs a bean.
        try {

            if (!TextUtils.isEmpty(bean.getDl())) {
                reportClick();
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(bean.getDl()));
                activity.startActivity(intent);
                return;
            } else {
                openAdAction(url, true);
            }
        } catch (Exception e) {
            openAdAction(url, false);
        }
    }

    /**
     * 开启广告行为定向操作
     * @param url
     * @param isReportClick
     */
    private void openAdAction(final String url, boolean isReportClick) {
        // Each ctype branch reports the click when asked and starts an intent built from url; a
        // null bean or an unlisted ctype does nothing.
        if (bean != null && bean.getCtype() == 4) { // 短信

            if (isReportClick) {
                reportClick();
            }

            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                // The message body is left empty; the recipient comes from url.
                it.putExtra("sms_body", "");
                activity.startActivity(it);
            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad send sms error ", e);
            }
        } else if (bean != null && bean.getCtype() == 8) { // 视频
            if (isReportClick) {
                reportClick();
            }

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri data = Uri.parse(url);

                // The video MIME type lets the system offer a player instead of a generic viewer.
                intent.setDataAndType(data, "video/*");
                activity.startActivity(intent);
            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad video error ", e);
            }
        } else if (bean != null && bean.getCtype() == 7) { // 音频
            if (isReportClick) {
                reportClick();
            }

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri data = Uri.parse(url);

                intent.setDataAndType(data, "audio/*");
                activity.startActivity(intent);
            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad audio error ", e);
            }
        } else if (bean != null && bean.getCtype() == 6) { // 浏览器
            if (isReportClick) {
                reportClick();
            }

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // Tries the stock browser package first; if it is absent, the catch retries with
                // an unrestricted VIEW intent.
                intent.setPackage("com.android.browser");
                activity.startActivity(intent);
            } catch (Exception ex) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + ex);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + e);
                }
            }
        } else if (bean != null && bean.getCtype() == 5) { // 邮件
            if (isReportClick) {
                reportClick();
            }

            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception ex) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't mail:" + ex);
            }
        } else if (bean != null && bean.getCtype() == 3) { // 拨打电话
            if (isReportClick) {
                reportClick();
            }

            try {
                // ACTION_CALL dials directly and needs the CALL_PHONE permission; without it
                // startActivity throws and the error is only logged.
                Intent intent = new Intent("android.intent.action.CALL",
                        Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't tel:" + e);
            }
        } else if (bean != null
                && bean.getCtype() == 2) { // 下载新应用
            if (isReportClick) {
                reportClick();
            }

            try {

                // Passes the package name with its install, run and download tracking lists to
                // LannoToUtilTool.startUpdateOrBrowse.
                LannoToUtilTool.startUpdateOrBrowse(
                        0,
                        url,
                        "",
                        activity,
                        bean.getPkg(),
                        bean.getInstall_list(),
                        bean.getRun_list(),
                        bean.getDown_list(),
                        null);
            } catch (Exception ex) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't download:" + ex);
            }
        } else if (bean != null
                && bean.getCtype() == 1) { // 普通网页
            if (isReportClick) { // 上报点击次数
                reportClick();
            }

            try {
                // For op 1 the adapter is stored in AdapterRegistry under its toString() key
                // before startActivity, and that key is passed to LannoToWebView as
                // sendClickSingleton so the in-app page can look this adapter up.
                if (bean.getOp() == 1) { // 网页在应用内加载

                    AdapterRegistry.getInstance();
                    // 把对象保存起来
                    String singleton = LannoToBannerAdapter.this.toString();
                    Intent intent = new Intent(activity, LannoToWebView.class);
                    Bundle extras = new Bundle();
                    extras.putString("link", url);
                    AdapterRegistry.getAdapterMap().put(singleton, LannoToBannerAdapter.this);
                    extras.putString("sendClickSingleton", singleton);

                    intent.putExtras(extras);

                    activity.startActivity(intent);
                } else {
                    // Otherwise targets the stock BrowserActivity explicitly; if that component is
                    // missing the catch falls back to a generic VIEW intent.
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)).setClassName(
                            "com.android.browser",
                            "com.android.browser.BrowserActivity");
                    activity.startActivity(intent);
                }
            } catch (Exception e) {

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browse:" + ex);
                }
            }
        }
    }

    /**
     * Creates the hidden ad WebView, adds it to the layout and loads the ad content.
     * @param content
     */
    void showAdWebView(String content) {
        // Does nothing once the activity is gone. The view starts INVISIBLE and only
        // notifyAdResult shows it on success, so a failed creative never appears.
        if (activity != null) {
            webView = new WebView(activity);
            webView.setVisibility(View.INVISIBLE);
            // Sized from adWidthPx and adHeightPx as set by handleResponse, and centered in the
            // parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) adWidthPx, (int) adHeightPx);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            configInterface.addLeFeeView(webView, params);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // The name javaScriptInterface must match the window.javaScriptInterface calls in the
            // type 1 image markup.
            webView.addJavascriptInterface(new MyJavaScriptInterface(this), "javaScriptInterface");
            // setLayerType is reached through reflection and any failure is ignored, leaving the
            // default layer; both branches set the background to 0, which is fully transparent.
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    // software layer type, set via reflection
                    Method method = webView.getClass().getMethod("setLayerType", int.class, Paint.class);
                    method.invoke(webView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
                } catch (Exception e) {
                }
                webView.setBackgroundColor(0);
            } else {
                webView.setBackgroundColor(0);
            }
            // Type 2 loads the bean's hurl and ignores content; every other type loads the built
            // HTML with a null base URL.
            if (bean.getType() == 2) {
                webView.loadUrl(bean.getHurl());
            } else {
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
            // The page client and touch listener are attached after the load call and both keep
            // this adapter.
            webView.setWebViewClient(new BannerWebViewClient(this));
            webView.setOnTouchListener(new BannerTouchListener(this));
        }
    }

    /**
     * Image creatives (type 1) report through their img onload/onerror instead of the page finish.
     */
    public static final class MyJavaScriptInterface {
        final LannoToBannerAdapter adapter;

        public MyJavaScriptInterface(LannoToBannerAdapter adapter) {
            this.adapter = adapter;
        }

        @JavascriptInterface
        public final void lefeeImageOnload() {
            // JavascriptInterface methods run on a WebView background thread, so onload moves the
            // success path onto the UI handler; without a handler the success is dropped.
            Handler handler = adapter.configInterface.getHandler();
            if (handler != null) {
                handler.post(new BannerPageLoadTask(adapter));
            }
        }

        @JavascriptInterface
        public final void lefeeImageOnError() {
            LannoToLog.e("adslefee SDK", "image err");
            // onerror reports failure directly from the bridge thread, without posting to the
            // handler.
            adapter.notifyAdResult(false, adapter.webView, false);
        }
    }
}
