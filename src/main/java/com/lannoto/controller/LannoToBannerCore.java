/*
 * Runs the ad rotation loop for one banner slot. startRotate works out the rotation interval and
 * calls onRequestState. That method takes the next ration from RationRotator and posts a
 * RationLoadRunnable, and buildAndRequestAdapter then creates the network adapter, stores it in
 * adapterMap and calls handle. The adapter answers through requestAdFail or requestAdSuccess. A
 * success posts AdShowRunnable, and onAdShown records which adapter is showing, reports the
 * impression and arms rotateTimer through scheduleRotation. pauseRotate and startRotate share
 * rotationStopped, pauseTime, lastRotateTime and pendingModel, so a paused countdown resumes with
 * its remaining time and a result that arrives during a pause is replayed. A second timer re-arms
 * a RefreshTimerTask every rt minutes.
 */
package com.lannoto.controller;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.adview.LannoToBannerView;
import com.lannoto.adview.AdShowRunnable;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToModel;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToType;
import com.lannoto.util.LannoToUtil;
import com.lannoto.video.LannoToAdapterHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives banner rotation: it picks the next ration, builds and runs its adapter, schedules the
 * next request and sends impression, click and empty-round counts. Adapters report back through
 * the LannoToCoreListener callbacks.
 */
public class LannoToBannerCore implements LannoToCoreListener {
    public LannoToBannerView bannerView;
    /**
     * Starts true so that the first startRotate gets past its "already running" guard. pauseRotate
     * sets it again, as do a zero ration weight sum and configurations that do not rotate.
     */
    public boolean rotationStopped = true;
    private RationRotator rationManager;
    /**
     * Replaced by a new Timer each time a round is scheduled, because a cancelled Timer cannot
     * accept further tasks.
     */
    private Timer rotateTimer;
    private Timer thirtyMinutesTimer;
    private TimerTask thirtyMinutesTask;
    /**
     * Keys are the adapters' toString values. Values are weak references, so this map alone does
     * not keep an adapter alive. Insertion order lets buildAndRequestAdapter find the most
     * recently added adapter by taking the last key. clearAdapters sets the map to null.
     */
    private LinkedHashMap<String, WeakReference<LannoToAdapter>> adapterMap;
    /**
     * Key of the adapter whose ad is currently on screen. onAdShown sets it from
     * currentAdapterKey.
     */
    private String showingKey;
    /**
     * Key of the adapter most recently started by buildAndRequestAdapter. It is set to null when
     * rotation stops for good, so that startRotate does not try to replay a result.
     */
    private String currentAdapterKey;
    /**
     * Key of the last adapter that failed. startRotate compares it with currentAdapterKey to
     * replay a failure that arrived while rotation was paused.
     */
    private String failAdapterKey;
    /**
     * Time in ms when the last round was scheduled. Together with pauseTime it gives the remaining
     * countdown on resume.
     */
    long lastRotateTime = -1;
    /**
     * -1 means no pause is pending. It is reset to -1 every time a round is scheduled.
     */
    private long pauseTime = -1;
    /**
     * Holds an ad that loaded while rotation was stopped. Width and height of -3 mark a result
     * from the two-argument requestAdSuccess.
     */
    private LannoToModel pendingModel = null;
    /**
     * Every adapter callback sets it to 1. startRotate replays a result only when it is not -1,
     * and nothing in this class sets it to -1.
     */
    private int requestStatus = 0;
    private int adSize = 0;
    /**
     * Limits click reporting to one per shown ad. onAdShown clears it.
     */
    private boolean clickedFlag = false;
    private LannoToListener listener;
    /**
     * Interval in ms. -11 means it has not been computed yet, and the first startRotate fills it
     * in.
     */
    private long rotationTime = -11;
    private LannoToExtra extra;
    protected LannoToCount countInfo;
    /**
     * startRotate goes ahead only when both this flag and lannotoStart are true. pauseRotate
     * clears this one.
     */
    private boolean adWindowFocus = true;
    private boolean lannotoStart = true;
    /**
     * Set once a type 16 ad without the rotate option has been shown. It keeps startRotate from
     * starting the loop again.
     */
    private boolean definedAdNoRotate = false;
    /**
     * State passed for a success. onRequestState compares against it, and requestAdFail passes 0
     * instead.
     */
    int successState = 1;
    private int retryCount = 0;

    /**
     * Reads the ad size and the current config's extra once. The counts keep using this cached
     * extra, while the rotation timing reads the config again each time.
     */
    public LannoToBannerCore(LannoToBannerView adslefeeLayout,
                             LannoToListener listener) {
        this.bannerView = adslefeeLayout;
        this.listener = listener;
        rationManager = new RationRotator(bannerView.configCenter);
        adSize = adslefeeLayout.configCenter.getAdSize();
        rotateTimer = new Timer();
        adapterMap = new LinkedHashMap<String, WeakReference<LannoToAdapter>>();
        extra = bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
        // Must run after extra is assigned, because initCount reads extra.tracks.
        initCount();
    }

    /**
     * 埋点
     */
    public final void initCount() {
        countInfo = new LannoToCount(bannerView.activityReference.get());
        countInfo.setAt(bannerView.configCenter.getAdType());
        countInfo.setSid(bannerView.configCenter.getAppid());
        countInfo.setTracks(extra.tracks);
        // The request id joins the app id, the device id and the current time in ms. For example,
        // app id 42, device id "abc" and time 1000 give "42abc1000".
        countInfo.setRid(String.valueOf(bannerView.configCenter.getAppid())
                + LannoToDeviceInfo
                    .getIDByMAC(bannerView.activityReference.get())
                + System.currentTimeMillis());
        // Expects "lat,lng". For example, "31.2,121.4" sets lat "31.2" and lng "121.4". An empty
        // string or a string with no comma leaves both unset, and any parts after the second are
        // ignored.
        String str = bannerView.configCenter.getLatitudeAndlongitude();
        if (!TextUtils.isEmpty(str)) {
            String[] strs = str.split(",");
            if (strs.length > 1) {
                countInfo.setLat(strs[0]);
                countInfo.setLng(strs[1]);
            }
        }

    }

    /**
     * 初始化定时器
     */
    final void initThirtyMinutesRefreshTimer() {
        LannoToLog.d("adslefee SDK", "initThirtyMinutesRefreshTimer");
        // The old timer is cancelled before it is replaced, so two refresh timers never run at the
        // same time.
        if (thirtyMinutesTimer != null) {
            cancelThirtyMinutesTimer();
            thirtyMinutesTimer = null;
        }
        thirtyMinutesTimer = new Timer();
    }

    /**
     * 初始化定时器任务
     */
    final TimerTask initThirtyMinutesRefreshTimerTask() {
        LannoToLog.d("adslefee SDK", "initThirtyMinutesRefreshTimerTask");
        // The previous task is cancelled before a new one is built, so an earlier countdown cannot
        // fire after a restart.
        if (thirtyMinutesTask != null) {
            cancelThirtyMinutesTask();
            thirtyMinutesTask = null;
        }
        thirtyMinutesTask = new RefreshTimerTask(this);
        return thirtyMinutesTask;
    }

    /**
     * 销毁定时器
     */
    public final void destroyThirtyMinutesRefresh() {
        LannoToLog.d("adslefee SDK", "destroyThirtyMinutesRefresh");
        if (thirtyMinutesTask != null) {
            cancelThirtyMinutesTask();
            thirtyMinutesTask = null;
        }
        if (thirtyMinutesTimer != null) {
            cancelThirtyMinutesTimer();
            thirtyMinutesTimer = null;
        }
    }

    /**
     * 启动定时器
     */
    final void startThirtyMinutesRefreshTimer() {
        LannoToLog.d("adslefee SDK", "banner core startThirtyMinutesRefreshTimer");
        // Does nothing until initThirtyMinutesRefreshTimer has created the timer. The delay is rt
        // minutes in ms, so rt 30 gives 1,800,000. Exceptions that Timer.schedule throws for a
        // cancelled timer or a negative delay are caught and printed.
        if (thirtyMinutesTimer != null) {
            if (bannerView != null) {
                try {
                    thirtyMinutesTimer
                            .schedule(
                                    initThirtyMinutesRefreshTimerTask(),
                                    bannerView.configCenter.adslefeeConfigDataList
                                            .getCurConfigData().getExtra().rt * 60 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                destroyThirtyMinutesRefresh();
            }
        }
    }

    /**
     * 取消定时器
     */
    private void cancelThirtyMinutesTimer() {
        try {
            if (thirtyMinutesTimer == null) {
                return;
            }
            thirtyMinutesTimer.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * 取消定时器任务
     */
    private void cancelThirtyMinutesTask() {
        try {
            if (thirtyMinutesTask == null) {
                return;
            }
            thirtyMinutesTask.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Called with successState when rotation starts or moves on, and with 0 after a failed
     * request. It refreshes the timing on success and then either loads the next ration or
     * schedules a retry after an empty round.
     */
    private void onRequestState(int requestState) {
        LannoToLog.i("adslefee SDK", "core requestState:"
                + (requestState == 0 ? "AdRequestStateFail"
                : "AdRequestStateSuccess"));

        if (rationManager == null) {
            LannoToLog.e("adslefee SDK", "Core core rationManager is null");
            return;
        }

        boolean isSuccess = (requestState == successState);
        if (isSuccess) {
            // The interval is 15000 ms when refresh is manual or cycleTime is 254 or more.
            // Otherwise it is cycleTime seconds, so cycleTime 30 gives 30000.
            if (bannerView.configCenter.isManualRefresh()
                    || bannerView.configCenter.adslefeeConfigDataList
                    .getCurConfigData().getExtra().cycleTime >= 254) {
                rotationTime = 15000;
            } else {
                rotationTime = bannerView.configCenter.adslefeeConfigDataList
                        .getCurConfigData().getExtra().cycleTime * 1000;
            }
            LannoToLog.e("adslefee SDK", "isSuccess ==  true" + "  重新赋值 RotationTime =="
                    + rotationTime);
            rationManager.setConfigCenter(bannerView.configCenter);

        }
        // The interval and rotator config are updated even while stopped, but no ration is
        // fetched.
        if (rotationStopped)
            return;

        // With no valid rations the loop stops. A later startRotate can start it again.
        if (!rationManager.hasValidRations()) {
            LannoToLog.e("adslefee SDK",
                    "Sum of ration weights is 0 - no ads to be shown");
            rotationStopped = true;
            return;
        }

        LannoToRation ration = null;
        try {
            // If the rotator throws, the error is logged and the ration stays null, so the round
            // is handled as an empty one.
            ration = rationManager.getNextRation(isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            LannoToLog.e("adslefee SDK", "getNextRation err:" + e);
        }
        LannoToLog.i("adslefee SDK", "private void core ration -->" + ration);

        if (ration != null) {
            // Loading the adapter is posted to the banner's handler rather than run on the calling
            // thread.
            bannerView.handler.post(new RationLoadRunnable(this, ration));
        } else {
            LannoToLog.e("adslefee SDK", " 轮空了");
            // The empty-round count and the listener's failure callback fire only if some network
            // has already been requested in this session, because nidAndType is filled only by
            // buildAndRequestAdapter.
            if (countInfo != null
                    && countInfo.getNidAndType().size() > 0) {
                countBye();
                if (listener != null) {
                    listener.onFailedReceiveAd(0);
                }
            }
            if (bannerView!=null&&bannerView.configCenter != null) {
                // Retry delay: 60 s while the banner's activity is stopped, 15 s for manual
                // refresh or cycleTime of 254 or more, and otherwise cycleTime seconds.
                if (!bannerView.activityStateFlag_banner_core) {
                    LannoToLog.i("adslefee SDK", "banner activity is stop,不请求广告 " + 1000 * 60
                            + "ms 后重新轮换");
                    scheduleRotation(1000 * 60, successState);
                } else if (bannerView.configCenter.isManualRefresh()
                        || bannerView.configCenter.adslefeeConfigDataList
                        .getCurConfigData().getExtra().cycleTime >= 254) {
                    LannoToLog.e("adslefee SDK",
                            "banner 轮空，设置不轮换，15秒请求下一轮");
                    scheduleRotation(1000 * 15, successState);
                } else {
                    scheduleRotation(
                            bannerView.configCenter.adslefeeConfigDataList
                                    .getCurConfigData().getExtra().cycleTime * 1000,
                            successState);
                }
            }
            return;
        }
    }

    /**
     * Runs on the banner handler for one ration. It checks the size rule, creates the adapter,
     * records the network for counting, finishes the previously added adapter and starts the new
     * one. Any path that fails goes through requestAdFail, which schedules the next round at once.
     */
    protected final void buildAndRequestAdapter(LannoToRation ration) {
        if (adapterMap == null) {
            return; // cleared by clearAdapters() after this round was posted
        }
        try {
            // A banner with a custom width and height is only served by nwid 2000 or 1200. Any
            // other network fails straight away. If reading the config throws, the error is logged
            // and the request goes ahead.
            if (bannerView.configCenter.getadslefeeType() == LannoToType.Banner) {
                if (bannerView.configCenter.getWidth() > 0
                        && bannerView.configCenter.getHeight() > 0) {
                    if (ration.nwid != 2000 && ration.nwid != 1200) {
                        LannoToLog.w("adslefee SDK", "banner自定义尺寸不支持 "
                                + ration.nwnm + "  " + ration.nwid);
                        requestAdFail(null);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LannoToLog.w("adslefee SDK", "adslefeeCore bulidAndRequestAdapter Exception "
                    + e.getMessage());
        }
        LannoToAdapter adSdkAdapter = LannoToAdapterHelper.getNetworkAdapter(
                bannerView, ration.clone(), true);
        LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  "
                + ration.nwnm + "  " + ration.nwid);
        if (adSdkAdapter != null) {
            // Records the network as "nwid||ciid" when kid is 0, or "nwid|kid|ciid" otherwise. For
            // example, nwid 5, kid 7 and ciid 9 give "5|7|9". Key and value are the same, so the
            // map works as a set, and whether it is empty gates every count report.
            if (ration.kid == 0) {
                countInfo.getNidAndType().put(
                        ration.nwid + "||" + ration.ciid, ration.nwid + "||" + ration.ciid);
            } else {
                countInfo.getNidAndType().put(
                        ration.nwid + "|" + ration.kid + "|"
                                + ration.ciid, ration.nwid + "|" + ration.kid + "|"
                                + ration.ciid);
            }
            adSdkAdapter.setRibAdcout(countInfo);
            LannoToLog.d_developer("adslefee SDK", String.format(
                    "request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
                    ration.key, ration.kid, ration.nwid, ration.nwnm));

            // Walking the key set to its end gives the most recently inserted adapter, because
            // LinkedHashMap keeps insertion order. That adapter is finished before the new one
            // starts.
            if (adapterMap != null && adapterMap.size() > 0) {
                String lastPosKey = null;
                for (Iterator<String> iter = adapterMap.keySet().iterator(); iter
                        .hasNext(); ) {
                    lastPosKey = iter.next();
                }
                if (!TextUtils.isEmpty(lastPosKey)) {
                    WeakReference<LannoToAdapter> oldAdapterRef = adapterMap
                            .get(lastPosKey);
                    LannoToAdapter oldAdapter = oldAdapterRef.get();
                    if (oldAdapter != null) {
                        oldAdapter.finish();
                    }
                }
            }
            if (listener != null) {
                String adName = "";
                if (ration != null) {
                    // An empty network name is reported to the listener as "补余".
                    adName = ration.nwnm.equals("") ? "补余"
                            : ration.nwnm;
                }
                listener.onRequestAd(adName);
            }
            // currentAdapterKey is set before handle, so callbacks that fire during handle are
            // matched to this adapter.
            currentAdapterKey = adSdkAdapter.toString();
            WeakReference<LannoToAdapter> adapterRef = new WeakReference<LannoToAdapter>(
                    adSdkAdapter);
            adapterMap.put(currentAdapterKey, adapterRef);
            // Restores the config's ad size to the value read in the constructor before the
            // adapter runs.
            bannerView.configCenter.setAdSize(adSize);
            adSdkAdapter.setadslefeeCoreListener(this);
            adSdkAdapter.setadslefeeCore(this);
            LannoToLog.d_developer("adslefee SDK", ration.nwnm
                    + " is handle");
            LannoToDeviceInfo
                    .getScreenSize(bannerView.activityReference.get());
            LannoToScreenCalc.getDensity(bannerView.activityReference.get());
            // Called last, once the core listener is set, so that the adapter's results reach this
            // core.
            adSdkAdapter.handle();
        } else {
            LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
            requestAdFail(null);
        }

    }

    /**
     * Returns the child count when the view is not a child. The caller's loop then starts past the
     * end and checks no siblings.
     */
    private static int indexOfChild(View view, ViewGroup viewGroup) {
        int index = 0;
        while (index < viewGroup.getChildCount()) {
            if (viewGroup.getChildAt(index) == view) {
                return index;
            }
            index++;
        }
        return index;
    }

    /**
     * 检查是否被遮挡，延时请求下一轮
     */
    private void scheduleRotation(int delayMillis, int requestState) {

        // Measures whether the banner is covered and then arms rotateTimer. The covered result is
        // only logged and does not change the delay.
        if (rotateTimer != null)
            rotateTimer.cancel();
        View view = bannerView;
        LannoToLog.d("adslefee SDK", "view.getScrollX() "  + view.getScrollX());
        LannoToLog.d("adslefee SDK", "view.getScrollY() "  + view.getScrollY());
        int scrollX = Math.abs(view.getScrollX());
        int scrollY = Math.abs(view.getScrollY());
        View currentView = view;
        Rect visibRect = new Rect();
        boolean isVisible = currentView.getGlobalVisibleRect(visibRect);
        // The visible rect, less the absolute scroll, must cover the measured size. For example, a
        // measured height of 50 with a visible height of 40 counts as hidden.
        boolean isYVisble = (visibRect.bottom - visibRect.top - scrollY) >= view
                .getMeasuredHeight();
        boolean isXVisble = (visibRect.right - visibRect.left - scrollX) >= view
                .getMeasuredWidth();
        boolean isHide = false;
        if (!isVisible || !isYVisble || !isXVisble) {
            isHide = true;
        } else {
            Rect currentRect = new Rect();
            Rect lastRect = null;
            View lastView = null;
            View parent = currentView;
            // Walks up through the ancestors. The banner counts as covered if an ancestor is not
            // VISIBLE, or if a later sibling at any level intersects its global rect. Later
            // children are drawn after earlier ones by default.
            while (parent.getParent() instanceof ViewGroup) {
                ViewGroup currentParent = (ViewGroup) parent.getParent();
                if (currentParent.getVisibility() != View.VISIBLE) {
                    isHide = true;
                    break;
                }
                int start = indexOfChild(parent, currentParent) + 1;
                for (int i = start; i < currentParent.getChildCount(); i++) {
                    currentView.getGlobalVisibleRect(currentRect);
                    lastView = currentParent.getChildAt(i);
                    lastRect = new Rect();
                    lastView.getGlobalVisibleRect(lastRect);
                    if (Rect.intersects(currentRect, lastRect)) {
                        isHide = true;
                        break;
                    }
                }
                if (isHide) {
                    break;
                }
                parent = currentParent;
            }
        }
        LannoToLog.w("adslefee SDK", "bannerview 是否被遮挡   " + isHide);
        try {
            // A failure (state 0) always schedules. Otherwise the next round is scheduled unless
            // refresh is manual and cycleTime is 30000 or more; in that case rotation stops and
            // currentAdapterKey is cleared. A null configCenter with a success state also stops
            // rotation.
            if (requestState == 0
                    || (bannerView.configCenter != null && (!bannerView.configCenter
                    .isManualRefresh() || bannerView.configCenter.adslefeeConfigDataList
                    .getCurConfigData().getExtra().cycleTime < 30000))) {
                // Locked because RotateTimerTask runs on the timer's thread. lastRotateTime
                // records this scheduling for the resume calculation in startRotate.
                synchronized (this) {
                    rotateTimer.cancel();
                    rotateTimer = new Timer();
                    rotateTimer.schedule(
                            new RotateTimerTask(this, requestState),
                            delayMillis);
                    lastRotateTime = System.currentTimeMillis();
                    pauseTime = -1;
                }
            } else {
                rotationStopped = true;
                currentAdapterKey = null;
            }
        } catch (Exception e) {
            synchronized (this) {
                rotateTimer.cancel();
                rotateTimer = new Timer();
                rotateTimer.schedule(new RotateTimerTask(this, requestState),
                        delayMillis);
                lastRotateTime = System.currentTimeMillis();
                pauseTime = -1;
            }
            LannoToLog.e("adslefee SDK", "getNextRationWithDelayAndState Exception:"
                    + e.getMessage());
        }
    }

    /**
     * True marks that the window has focus and false marks a start request; both flags must be
     * true before anything else happens. It then replays an outstanding result, resumes a paused
     * countdown, or starts a fresh round together with the refresh timer.
     */
    public void startRotate(boolean isWindowFocus) {
        LannoToLog.d_developer("adslefee SDK", "startRotate");
        LannoToLog.d("adslefee SDK", "isWindowFocus :" + isWindowFocus);
        LannoToLog.d("adslefee SDK", "adWindowFocus :" + adWindowFocus + " lannotoStart:" + lannotoStart);

        if (rotationTime == -11) {
            if (bannerView.configCenter.isManualRefresh()
                    || bannerView.configCenter.adslefeeConfigDataList
                    .getCurConfigData().getExtra().cycleTime >= 254) {
                rotationTime = 15000;
            } else {
                rotationTime = bannerView.configCenter.adslefeeConfigDataList
                        .getCurConfigData().getExtra().cycleTime * 1000;
            }
            LannoToLog.d("adslefee SDK", "  赋值 RotationTime ==" + rotationTime);

        }
        if (isWindowFocus) {
            adWindowFocus = true;
        } else {
            lannotoStart = true;
        }
        if (adWindowFocus && lannotoStart) {
            LannoToLog.d("adslefee SDK", "core startRotate");
            // Returns early if the loop is already running, so a second chain of timers never
            // starts.
            if (!rotationStopped) {
                LannoToLog.i("adslefee SDK", "startRotate not Stop");
                return;
            }
            if (bannerView.configCenter.getAdType() == 16
                    && !bannerView.configCenter.isRotate_DEFINED_AD()
                    && definedAdNoRotate) {
                LannoToLog.i("adslefee SDK", "GETINFO_DEFINED_AD not Rotate");
                return;
            }
            rotationStopped = false;
            // Branch for a request that was sent but not yet shown: replay the stored success, or
            // the failure if the failed key matches. Otherwise resume or start fresh.
            if (requestStatus != -1 && currentAdapterKey != null
                    && showingKey != currentAdapterKey) {

                if (pendingModel != null) {
                    synchronized (pendingModel) {
                        int modelWidth = pendingModel.getWidth();
                        int modelHeight = pendingModel.getHeight();
                        ViewGroup modelAdView = pendingModel.getAdView();
                        int modelType = pendingModel.getType();
                        LannoToLog.v("adslefee SDK", "adModel is not null,type > "
                                + modelType);
                        pendingModel = null;
                        // Sizes of -3 mark a model built by the two-argument callback, so it is
                        // replayed through that same overload.
                        if (modelWidth > -3 && modelHeight > -3) {
                            requestAdSuccess(modelAdView, modelType,
                                    modelWidth, modelHeight);
                        } else {
                            requestAdSuccess(modelAdView, modelType);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(failAdapterKey)
                            && failAdapterKey.equals(currentAdapterKey)) {
                        LannoToLog.v("adslefee SDK", "curFailAdapterKey = curReqAdapterKey");
                        requestAdFail(null);
                    }
                }
            } else {
                long surplus;
                boolean isOz = bannerView.configCenter.adslefeeConfigDataList
                        .getCurConfigData().getExtra().oz == 1;
                // Remaining time is rotationTime minus (pauseTime minus lastRotateTime), clamped
                // at 0. For example, 30000 with a schedule at 1000 and a pause at 21000 leaves
                // 10000 ms. rotationTime is overwritten with that remainder. When oz is 1, the
                // pause is ignored and a new round starts at once.
                if (pauseTime != -1 && !isOz) {
                    LannoToLog.e("adslefee SDK", "RotationTime==   " + rotationTime);
                    surplus = rotationTime
                            - (pauseTime - lastRotateTime);
                    LannoToLog.v("adslefee SDK", "surplusTime > " + surplus);
                    if (surplus < 0) {
                        surplus = 0;
                    }
                    rotationTime = surplus;
                    LannoToLog.v("adslefee SDK", "surplus Time > " + surplus);
                    scheduleRotation((int) rotationTime, successState);
                } else {
                    LannoToLog.v("adslefee SDK", "this core");
                    try {
                        new StringBuilder(String.valueOf(countInfo
                                .getRid())).append("\t开始轮换");
                        // Requests immediately, then creates, fills and starts the refresh timer
                        // in that order, because startThirtyMinutesRefreshTimer does nothing
                        // without a timer.
                        onRequestState(successState);
                        initThirtyMinutesRefreshTimer();
                        initThirtyMinutesRefreshTimerTask();
                        startThirtyMinutesRefreshTimer();
                    } catch (Exception e) {
                        LannoToLog.e("adslefee SDK", "Core core err:" + e);
                    }

                }

            }
        }
    }

    /**
     * Clears the focus flag even when already stopped, so startRotate waits for focus to return.
     * The pause time is recorded only if the loop was running.
     */
    public final void pauseRotate() {
        adWindowFocus = false;
        if (!rotationStopped) {
            LannoToLog.i("adslefee SDK", "core puseRotate");
            rotationStopped = true;
            rotateTimer.cancel();
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    public void requestAdFail(ViewGroup adview) {
        if (adview != null && bannerView != null) {
            bannerView.handler.post(new RemoveViewRunnable(this, adview));
        }
        WeakReference<LannoToAdapter> adapterRef;
        if (adapterMap != null && adapterMap.size() > 0) {
            adapterRef = adapterMap.remove(currentAdapterKey);
            if (bannerView != null) {
                bannerView.handler.post(new AdapterCleanupRunnable(this, adapterRef, true));
            }
        }
        requestStatus = 1;
        failAdapterKey = currentAdapterKey;
        scheduleRotation(0, 0);
    }

    @Override
    public void requestAdSuccess(ViewGroup adview, int type) {
        requestStatus = 1;
        LannoToBannerView lannoToLayout = bannerView.adslefeeLayoutReference
                .get();
        if (rotationStopped && lannoToLayout.configCenter.getAdType() != 1) {
            pendingModel = new LannoToModel(-3, -3);
            pendingModel.setAdView(adview);
            pendingModel.setType(type);
            return;
        }
        if (lannoToLayout.configCenter.getAdType() == 16
                && !lannoToLayout.configCenter.isRotate_DEFINED_AD()) {
            LannoToLog.i("adslefee SDK", "GETINFO_DEFINED_AD not Rotate");
            rotationStopped = true;
            definedAdNoRotate = true;
        } else {
            rotationStopped = false;
            definedAdNoRotate = false;
        }
        pendingModel = null;
        lannoToLayout.handler.post(new AdShowRunnable(lannoToLayout,
                adview, type));
    }

    @Override
    public void requestAdSuccess(ViewGroup adview, int type, int width,
                                 int height) {
        requestStatus = 1;
        LannoToBannerView lannoToLayout = bannerView.adslefeeLayoutReference
                .get();
        if (lannoToLayout == null) {
            return;
        }
        if (rotationStopped && lannoToLayout.configCenter.getAdType() != 1) {
            pendingModel = new LannoToModel(width, height);
            pendingModel.setAdView(adview);
            pendingModel.setType(type);
            return;
        }
        if (lannoToLayout.configCenter.getAdType() == 16
                && !lannoToLayout.configCenter.isRotate_DEFINED_AD()) {
            LannoToLog.i("adslefee SDK", "GETINFO_DEFINED_AD not Rotate");
            rotationStopped = true;
            definedAdNoRotate = true;
        } else {
            rotationStopped = false;
            definedAdNoRotate = false;
        }
        pendingModel = null;
        lannoToLayout.handler.post(new AdShowRunnable(lannoToLayout,
                adview, type, width, height));
    }

    @Override
    public void ErrorPlayEnd(int adType, LannoToCount countInfo) {

    }

    @Override
    public void requestAdFailSplash(ViewGroup adview, int type, LannoToCount countInfo) {

    }

    @Override
    public void playEnd() {


    }

    /**
     * Releases the previously shown adapter and makes the current one the shown one. It reports
     * the impression, works out the next delay or stops rotation, and then notifies the listener.
     */
    public final void onAdShown(ViewGroup adview) {
        WeakReference<LannoToAdapter> adapterRef;
        if (!TextUtils.isEmpty(showingKey)) {
            adapterRef = adapterMap.remove(showingKey);
            if (adapterRef != null) {
                if (bannerView != null) {
                    bannerView.handler
                            .post(new AdapterCleanupRunnable(this, adapterRef,
                                    true));
                }
            }
        }

        showingKey = currentAdapterKey;
        LannoToRation ration = null;
        if (!TextUtils.isEmpty(showingKey)) {
            adapterRef = adapterMap.get(showingKey);
            LannoToAdapter shownAdapter = adapterRef == null ? null : adapterRef.get();
            if (shownAdapter != null && bannerView != null) {
                ration = shownAdapter.getRation();
                countScreen(ration);
            }
        }
        clickedFlag = false;
        int delayMillis;
        // In non-rotating mode this stops the loop and clears currentAdapterKey, so startRotate
        // does not replay. The view is also marked not to refresh.
        if (bannerView.configCenter.isManualRefresh()
                || bannerView.configCenter.adslefeeConfigDataList
                .getCurConfigData().getExtra().cycleTime >= 254) {
            LannoToLog.e("adslefee SDK", "展示成功，banner 设置不轮换");
            rotationStopped = true;
            currentAdapterKey = null;
            bannerView.isNotRefreshReq = true;
        } else {//正常轮换，判断下一个轮换时间
            if (!bannerView.activityStateFlag_banner_core) {
                LannoToLog.i("adslefee SDK", "banner activity is stop,不请求广告 " + 1000 * 60
                        + "ms 后重新轮换");
                scheduleRotation(1000 * 60, successState);
            } else {
                if (ration != null) {
                    // A network's own nwdt, in seconds, overrides cycleTime. For example, nwdt 20
                    // gives 20000 ms.
                    if (ration.nwdt > 0) {
                        delayMillis = ration.nwdt * 1000;
                    } else {
                        delayMillis = bannerView.configCenter.adslefeeConfigDataList
                                .getCurConfigData().getExtra().cycleTime * 1000;
                    }
                } else {
                    delayMillis = bannerView.configCenter.adslefeeConfigDataList
                            .getCurConfigData().getExtra().cycleTime * 1000;
                }
                LannoToLog.d("adslefee SDK", "After " + delayMillis + "ms in rotation");
                scheduleRotation(delayMillis, successState);
            }
        }
        String adName;
        if (listener != null) {
            adName = "";
            LannoToRation shownRation = null;
            if (adapterMap != null) {
                adapterRef = adapterMap.get(showingKey);
                if (adapterRef != null) {
                    LannoToAdapter adapter = adapterRef.get();
                    if (adapter != null) {
                        shownRation = adapter.getRation();
                        if (shownRation != null) {
                            adName = shownRation.nwnm
                                    .equals("") ? "补余"
                                    : shownRation.nwnm;
                        }
                    }
                }
            }
            listener.onReceiveAd(adview, adName);
        }
    }

    /**
     * Needs a shown adapter. onRealClickAd fires on every click, but onClickAd and the count
     * report fire only once for each shown ad.
     */
    public void countClick(LannoToRation ration) {
        LannoToLog.i("adslefee SDK", "banner core countClick");
        if (TextUtils.isEmpty(showingKey)
                || adapterMap == null
                || adapterMap.isEmpty())
            return;
        if (listener != null) {
            listener.onRealClickAd();
        }
        WeakReference<LannoToAdapter> adapterRef = adapterMap
                .get(showingKey);
        if (adapterRef == null) {
            return;
        }
        LannoToAdapter adapter = adapterRef.get();
        if (adapter != null && !clickedFlag) {
            clickedFlag = true;
            if (listener != null) {
                String adName = "";
                if (ration != null) {
                    adName = ration.nwnm.equals("") ? "补余"
                            : ration.nwnm;
                }
                listener.onClickAd(adName);
            }
            LannoToLog.i("adslefee SDK", "banner core 点击 " + ration.nwnm);
            if ((countInfo != null)
                    && (countInfo.getNidAndType().size() > 0)) {
                Context context = null;
                if (bannerView != null) {
                    context = bannerView.activityReference.get();
                }
                countInfo.setTp(4);
                countInfo.setScid(extra.scid);
                String win = "";
                // The win string adds adid to the network key. For example, kid 0, nwid 5, ciid 9
                // and adid 3 give "5||9|3". It is URL-encoded, tp 4 marks a click, and the report
                // is sent on a new thread.
                if (ration.kid == 0) {
                    win = ration.nwid + "||" + ration.ciid + "|" + ration.adid;
                } else {
                    win = ration.nwid + "|" + ration.kid + "|" + ration.ciid
                            + "|" + ration.adid;
                }
                LannoToLog.i("adslefee SDK", "countScreen win == " + win);
                countInfo.setWin(LannoToUtil.urlEncode(win));
                new Thread(new CountReportRunnable(this, countInfo, context)).start();
            }
        }
    }

    /**
     * Impression report with tp 3. It uses the same win format as clicks and runs only after some
     * network has been requested.
     */
    private void countScreen(LannoToRation ration) {
        LannoToLog.i("adslefee SDK", "banner core 展示 " + ration.nwnm);
        if ((countInfo != null)
                && (countInfo.getNidAndType().size() > 0)) {
            Context context = null;
            if (bannerView != null) {
                context = bannerView.activityReference.get();
            }

            countInfo.setTp(3);
            countInfo.setScid(extra.scid);
            String win = "";
            if (ration.kid == 0) {
                win = ration.nwid + "||" + ration.ciid + "|" + ration.adid;
            } else {
                win = ration.nwid + "|" + ration.kid + "|" + ration.ciid
                        + "|" + ration.adid;
            }
            LannoToLog.i("adslefee SDK", "countScreen win == " + win);
            countInfo.setWin(LannoToUtil.urlEncode(win));
            new Thread(new CountReportRunnable(this, countInfo, context)).start();
        }
    }

    /**
     * Empty-round report with tp 0. It has no win string and goes out on a new thread.
     */
    private void countBye() {
        LannoToLog.i("adslefee SDK", "banner core countBye 轮空");
        if ((countInfo != null)
                && (countInfo.getNidAndType().size() > 0)) {
            Context context = null;

            if (bannerView != null) {
                context = bannerView.activityReference.get();
            }
            countInfo.setScid(extra.scid);
            countInfo.setTp(0);
            new Thread(new CountReportRunnable(this, countInfo, context)).start();
        }
    }

    /**
     * Forwards a layout click to the shown adapter. Only a non-null ration returned by its click
     * leads to a click count.
     */
    public final void onLayoutClick() {
        LannoToLog.e("adslefee SDK", "adslefeeLayoutClickDelegate");
        if (TextUtils.isEmpty(showingKey)) {
            return;
        }
        if (adapterMap == null || adapterMap.isEmpty()) {
            return;
        }
        WeakReference<LannoToAdapter> adapterRef = adapterMap
                .get(showingKey);
        if (adapterRef == null) {
            return;
        }
        LannoToAdapter adapter = adapterRef.get();
        if (adapter != null) {
            LannoToRation ration = adapter.click();
            if (ration != null) {
                countClick(ration);
            }
        }
    }

    public final LannoToListener getListener() {
        return listener;
    }

    public final void setListener(LannoToListener listener) {
        this.listener = listener;
    }

    /**
     * Finishes and clears the cache of every adapter still reachable, then sets the map to null.
     * After that, buildAndRequestAdapter returns at once, and System.gc asks the runtime to
     * collect.
     */
    public final void clearAdapters() {

        if (adapterMap != null && adapterMap.size() > 0) {
            for (String oldAdapterKey : adapterMap.keySet()) {
                if (!TextUtils.isEmpty(oldAdapterKey)) {
                    WeakReference<LannoToAdapter> adapterRef = adapterMap
                            .get(oldAdapterKey);
                    LannoToAdapter oldAdapter = adapterRef.get();
                    if (oldAdapter != null) {
                        LannoToLog.e("adslefee SDK", "清空数据 oldAdapter " + oldAdapter.toString());
                        oldAdapter.finish();
                        oldAdapter.clearCache();
                    }
                }
            }
            adapterMap.clear();
            adapterMap = null;
        }
        System.gc();

    }

    /**
     * 一分钟后重新轮换，传入的延时不使用
     */
    static void scheduleRotationInOneMinute(LannoToBannerCore core, int delayMillis, int requestState) {
        core.scheduleRotation(60000, requestState);
    }

    /**
     * Package-level entry point to onRequestState for callers outside this class.
     */
    static void requestNextRation(LannoToBannerCore core, int requestState) {
        core.onRequestState(requestState);
    }

    /**
     * On timeout, this asks the banner to refresh and re-arms the timer for another rt minutes. If
     * the banner reference is null, it tears the refresh timer down instead.
     */
    static void thirtyMinutesRefreshTimeOut(LannoToBannerCore core) {
        LannoToLog.d("adslefee SDK", "banner core thirtyMinutesRefreshTimeOut");
        if (core.bannerView != null) {
            core.bannerView.scheduleRefresh();
            core.initThirtyMinutesRefreshTimer();
            core.initThirtyMinutesRefreshTimerTask();
            core.startThirtyMinutesRefreshTimer();
            return;
        }
        core.destroyThirtyMinutesRefresh();
    }
}
