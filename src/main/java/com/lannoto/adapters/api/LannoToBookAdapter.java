/*
 * Loads one ad for a host activity, shows it in a WebView and routes its click to an intent picked
 * by the ad's click type. handle() reads the activity, scheduler and config center from the weakly
 * held config interface, starts the timeout timer and schedules a BookRequestTask. loadAd() parses
 * a response into adBean, builds HTML and posts a BookLoadTask on the config handler;
 * showWebView() then builds the WebView with a BookWebViewClient and BookTouchListener.
 * handleClick() fires the vclk URLs once, then tries the deep link or falls to openByType().
 * notifyResult() stops the timer and reports to the listener at most once, guarded by the
 * inherited isSendRequstSuccessOrFailure flag.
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
import android.webkit.WebView;

import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.AdapterRegistry;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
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

public class LannoToBookAdapter extends LannoToSuperAdapter {
    WebView webView;
    LannoToBean adBean;
    LannoToCount count;
    LannoToConfigInterface configInterface;
    LannoToConfigCenter configCenter;
    Activity activity;
    int width;
    int height;
    JSONObject json;
    /**
     * Cleared at the start of each handle() call and set by requestTimeOut(); public so other
     * classes can read whether the timer fired.
     */
    public boolean timedOut = false;

    /**
     * Screen density read in handle(); loadAd() divides the bean's pixel sizes by it, so it must
     * be set before loadAd() runs.
     */
    private double density;

    /**
     * 标志是否进行过点击计数和数据上报
     */
    private boolean clickReportPending = true;
    /**
     * Lets reportClick() send sendonClickAd at most once per adapter, while clickReportPending
     * does the same for the vclk list; handle() resets neither.
     */
    private boolean clickCountPending = true;

    public LannoToBookAdapter(LannoToConfigInterface configInterface,
                              LannoToRation lannoToRation) {
        super(configInterface, lannoToRation);
    }

    @Override
    public void handle(int index) {
        LannoToLog.d("adslefee SDK",
                "LannoToNativeAdapter API handle " + index);
        timedOut = false;

        // Each early return below happens before startTimer(), so a missing reference ends the
        // request silently: no timer starts and no result is sent.
        configInterface = adslefeeConfigInterfaceReference.get();
        if (configInterface == null) {
            return;
        }
        WeakReference<Activity> activityReference = configInterface
                .getActivityReference();
        if (activityReference == null) {
            return;
        }
        activity = activityReference.get();
        if (activity == null) {
            return;
        }
        ScheduledTaskRunner scheduler = configInterface.getScheduler();
        if (scheduler == null) {
            return;
        }

        configCenter = configInterface.getadslefeeConfigCenter();
        if (configCenter == null) {
            return;
        }

        count = getRibAdcout();

        // 获取屏幕密度
        density = LannoToScreenCalc.getDensity(activity);

        // The timer starts before the task is scheduled so that requestTimeOut() can end a stalled
        // request; notifyResult() shuts it down on every outcome.
        startTimer();
        // 返回 true 表示调度器已关闭，任务未能提交
        boolean isShutdown = scheduler.schedule(new BookRequestTask(this), 0,
                TimeUnit.SECONDS);

        // A closed scheduler means the task never runs, so failure is reported at once rather than
        // waiting for the timeout.
        if (isShutdown) {
            LannoToLog.e("adslefee SDK", "isShutdown == true");
            notifyResult(false, count);
        }
    }
    
    @Override
    public void requestTimeOut() {
        LannoToLog.e("adslefee SDK",
                "LannoToNativeAdapter Time out");
        timedOut = true;
        // notifyResult() clears the send flag, so a success that arrives after the timeout is only
        // logged, not sent to the listener.
        notifyResult(false, count);
    }

    /** load Ad */
    public final void loadAd(String response) {
        // A null bean counts as failure and still passes count, unlike the later failure paths,
        // which pass null.
        adBean = parseBean(response,false);

        if (adBean == null) {
            notifyResult(false, count);
            return;
        }
        // The default header with reset styles is used as the prefix for type 1 image ads; type 0
        // replaces it with the bean's own HTML, and other types keep the header alone.
        String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
        if(adBean.getType() == 0)
            if(TextUtils.isEmpty(adBean.getHtml())){
                notifyResult(false,null);
                return;
            }else{
                html = adBean.getHtml();
            }
        else if (adBean.getType() == 1) {
            if (TextUtils.isEmpty(adBean.getMurl())) {
                notifyResult(false, null);
                return;
            }

            // Turns server pixels into density-independent size, e.g. height "300" at density 2.0
            // gives h = 150. A non-numeric size throws NumberFormatException, which is not caught
            // here.
            int h =  (int) (Integer.parseInt(adBean
                    .getHeight()) / density); // 高
            int w = (int) (Integer.parseInt(adBean.getWidth())
                    / density);// 宽
            // Both URLs are HTML-escaped before being put into attributes; a null click URL
            // becomes an empty href.
            html = html
                    + String.format(
                    "<a href='%s'><img  width='%s' height='%s' src='%s'></img></a>",
                    TextUtils.htmlEncode(adBean.getCurl() == null ? "" : adBean.getCurl()), w, h,
                    TextUtils.htmlEncode(adBean.getMurl()));

        }

        // The WebView is built by BookLoadTask on this handler; with no handler the ad is reported
        // as failed.
        Handler handler = configInterface.getHandler();
        if (handler == null) {
            notifyResult(false, null);
            LannoToLog.e("adslefee SDK", "lefee ad handler is null");
            return;
        }
        handler.post(new BookLoadTask(this, html));
    }

    /** 发送点击汇报给服务器以及商户 */
    final void reportClick() {
        try {
            // A later click returns here, so the server and merchant receive one click report per
            // adapter.
            if (!clickCountPending){
                return;
            }
            if(adBean != null)
                this.sendonClickAd(count, this.getRation(),adBean.getAdid());
            else
                this.sendonClickAd(count, this.getRation(),"");
            // The flag is cleared only after sendonClickAd returns; if it throws, the exception is
            // swallowed and a later click tries again.
            clickCountPending = false;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onPageComplete() {

    }

    /** 将请求结果发送给商户或者自计费类 */
    public final void notifyResult(boolean succeeded, LannoToCount lannoToCount) {
        // The timer is stopped before the activity checks, so it is cancelled even when no result
        // can be sent.
        shoutdownTimer();
        if (activity == null) {
            return;
        }
        // While the activity is finishing nothing is sent and the flag stays set, so a later call
        // could still report.
        if (activity.isFinishing()) {

        } else {
            // Success hands the listener info_list from the superclass; either branch then clears
            // the flag so only the first result is delivered.
            if (lannoToNativeCoreListener != null
                    && isSendRequstSuccessOrFailure) {
                if (!succeeded) {
                    lannoToNativeCoreListener.onRequestFailure(lannoToCount,
                            getRation());
                } else {
                    lannoToNativeCoreListener.onRequestSuccess(info_list,
                            lannoToCount, getRation());
                }

                isSendRequstSuccessOrFailure = false;
            } else {
                LannoToLog
                        .e("adslefee SDK",
                                "Do not send,isSendRequstSuccessOrFailure is "
                                        + isSendRequstSuccessOrFailure);
            }
        }
    }

    @Override
    public LannoToRation click() {
        return null;
    }

    @Override
    public void finish() {
    }

    @Override
    public void clearCache() {
    }

    /** 处理点击动作 */
    public final void handleClick(String urlStr) {
        if (activity == null) {
            return;
        }
        //vclk点击上报
        if (adBean != null && adBean.getClk_list().size() > 0 && clickReportPending) {
            new VclkUrlLoader(this, adBean.getClk_list(), configCenter.getUa()).start();
            clickReportPending = false;
        }

        // A null adBean makes getDl() throw, and the catch then calls openByType(), which does
        // nothing without a bean. A failed deep-link launch also falls back there, after
        // reportClick() has already run.
        try {
            String dl = adBean.getDl();
            if (!TextUtils.isEmpty(dl)) {
                //唤起&上报
                reportClick();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adBean.getDl()));
                activity.startActivity(intent);
            } else
                openByType(urlStr, true);
        } catch (Exception e) {
            // Passes needReport=false, so openByType() sends no click report on this fallback
            // path.
            openByType(urlStr, false);
        }

    }

    /**
     * Picks an intent by ctype: 4 SMS, 8 video, 7 audio, 6 map, 5 mail, 3 call, 2 download, 1 web
     * page. Any other ctype, or a null bean, opens nothing. The report is sent before each launch,
     * so it counts even when the launch fails.
     */
    private void openByType(String urlStr, boolean needReport) {
        // 调用发送短信程序
        if (adBean != null && adBean.getCtype() == 4) {
            if (needReport)
                reportClick();
            try {
                Uri uri = Uri.parse(urlStr);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                // Adds an empty "sms_body" extra, so the SMS app opens with a blank message to the
                // address in urlStr.
                intent.putExtra("sms_body", "");
                activity.startActivity(intent);

            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad send sms error ", e);

            }
            return;
        } else if (adBean != null && adBean.getCtype() == 8) {
            if (needReport)
                reportClick();
            try {

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.parse(urlStr);
                intent.setDataAndType(uri, "video/*");
                activity.startActivity(intent);

            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad video error ", e);

            }
            return;
        } else if (adBean != null && adBean.getCtype() == 7) {
            /** 播放音频 */
            if (needReport)
                reportClick();
            try {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.parse(urlStr);
                intent.setDataAndType(uri, "audio/*");
                activity.startActivity(intent);
            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad audio error ", e);
            }
            return;
        } else if (adBean != null && adBean.getCtype() == 6) {
            /* map类型 */
            if (needReport)
                reportClick();
            try {
                /* 先尝试用系统浏览器打开 */
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlStr));
                // Pins the stock browser package first; if that launch throws, the catch retries
                // without a package so any app that handles the URI can open it.
                intent.setPackage("com.android.browser");
                activity.startActivity(intent);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + e);
                /* 打开失败则交给系统默认程序处理 */
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlStr));
                try {
                    activity.startActivity(intent);
                } catch (Exception e2) {
                    LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + e2);
                }
            }
            return;
        } else if (adBean != null && adBean.getCtype() == 5) {
            /* 发邮件类型 */
            if (needReport)
                reportClick();
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(urlStr));
                activity.startActivity(intent);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't mail:" + e);
            }
            return;
        } else if (adBean != null && adBean.getCtype() == 3) {
            /* 拨号类型 */
            if (needReport)
                reportClick();
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(urlStr));
                activity.startActivity(intent);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't tel:" + e);
            }
            return;
        } else if (adBean != null && adBean.getCtype() == 2) {
            /** 广告为下载类型 */
            if (needReport)
                reportClick();
            try {
                // Hands the install, run and download tracking lists to the utility, which starts
                // the download or browse for the bean's package.
                LannoToUtilTool.startUpdateOrBrowse(0,
                        urlStr, "", activity, adBean.getPkg(),
                        adBean.getInstall_list(),
                        adBean.getRun_list(),
                        adBean.getDown_list(), null);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't download:" + e);
            }

        } else if (adBean != null && adBean.getCtype() == 1) {

            if (needReport)
                reportClick();
            try {
                // For op 1 the page opens in the SDK's own LannoToWebView. The adapter is stored
                // in AdapterRegistry under its toString() key, which is passed as
                // "sendClickSingleton" so the activity can find this adapter.
                if (adBean.getOp() == 1) {
                    AdapterRegistry.getInstance();
                    String sendClickSingleton = this.toString();
                    Intent intent = new Intent(activity,
                            LannoToWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("link", urlStr);
                    AdapterRegistry.getAdapterMap().put(sendClickSingleton,
                            this);
                    bundle.putString("sendClickSingleton",
                            sendClickSingleton);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    // Any other op names the stock browser's activity directly; if that component
                    // is missing, the catch retries with a plain VIEW intent.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlStr));
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");

                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlStr));
                try {
                    activity.startActivity(intent);
                } catch (Exception e2) {
                    LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browse:" + e2);
                }
            }

        }

    }

    /** 创建用于展示广告的 WebView 并加载内容 */
    void showWebView(String html) {
        if (activity == null) {
            return;
        }
        // Width and height are parsed again as raw pixels and stored in the fields. A null adBean
        // or a non-numeric size throws here.
        height = Integer.parseInt(adBean.getHeight());
        width = Integer.parseInt(adBean.getWidth());
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // setLayerType exists from API 11, so it is called through reflection to switch to
        // software rendering; any failure is ignored. Both branches set the background to 0, which
        // is transparent.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                // 通过反射将 WebView 设置为软件渲染层
                Method method = webView.getClass().getMethod("setLayerType", int.class, Paint.class);
                method.invoke(webView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
            } catch (Exception e) {
            }
            webView.setBackgroundColor(0);
        } else {
            webView.setBackgroundColor(0);
        }
        webView.setWebViewClient(new BookWebViewClient(this));
        // Type 2 loads the bean's hosted URL and ignores html; every other type renders the built
        // HTML with no base URL.
        if (adBean.getType() == 2) {
            webView.loadUrl(adBean.getHurl());
        } else {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        // The touch listener is added only when there is a click URL, so an ad without one cannot
        // be clicked.
        if (adBean != null && !TextUtils.isEmpty(adBean.getCurl())) {
            webView.setOnTouchListener(new BookTouchListener(this));
        }
    }
}
