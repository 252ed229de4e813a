/*
 * Drives native ad loading for one activity. The constructor sets up a config center, starts a
 * thread for the advertising id and schedules the first config fetch. isReadyLoadAd marks the
 * instance ready, replays an earlier loadAd, queues a location request if locationOn is 1, and
 * arms a one-shot refresh Timer. loadAd posts a ReadyLoadAdRunnable to the handler, which builds
 * the core once and requests extra.ac ads, and each timer firing queues a config refresh and
 * rearms the timer.
 */
package com.lannoto.natives;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout.LayoutParams;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.natives.controller.LannoToNativeCore;
import com.lannoto.natives.listener.LannoToNativeListener;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * LannoTo 原生广告类
 *
 */
public class LannoToNative implements LannoToConfigInterface {

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds this
     * object, so that thread needs a Looper, and every ReadyLoadAdRunnable runs there.
     */
    public final Handler handler;
    Activity activity;
    public WeakReference<Activity> activityReference;
    String appId;
    private String userAgent;
    private final ScheduledTaskRunner scheduler;
    /**
     * ready turns true in isReadyLoadAd and is never reset; pendingLoad remembers a loadAd call
     * made before then so it can be replayed once.
     */
    private boolean ready = false;
    private boolean pendingLoad = false;
    /**
     * Built lazily by ReadyLoadAdRunnable on the handler thread and reused for every later load.
     */
    LannoToNativeCore core;
    LannoToNativeListener listener;
    public LannoToConfigCenter configCenter;
    /**
     * 仅移动网络下弹出
     */
    public final static int BAIDU_DOWNLOAD_APP_CONFIRM_ONLY_MOBILE = 1;
    /**
     * 每次都弹出
     */
    public final static int BAIDU_DOWNLOAD_APP_CONFIRM_ALWAYS = 2;
    /**
     * 从不弹出
     */
    public final static int BAIDU_DOWNLOAD_APP_CONFIRM_NEVER = 3;
    /**
     * 应用自己控制是否弹出
     */
    public final static int BAIDU_DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP = 4;

    /**
     * Timer处理间隔刷新广告
     */
    private Timer refreshTimer;
    /**
     * A scheduled TimerTask cannot be scheduled again, so each arming of the refresh builds a new
     * TimerRefreshTask through resetRefreshTask.
     */
    private TimerTask refreshTask;

    /**
     * 实例化 LannoToNative 广告服务管理器
     * 同时开启获取广告源配置包的线程
     *
     * @param activity
     * @param appId    开发者标识
     */
    public LannoToNative(Activity activity, String appId, LannoToNativeListener listener) {
        scheduler = new ScheduledTaskRunner();
        handler = new Handler();
        this.appId = appId;
        this.activity = activity;
        userAgent = LannoToDeviceInfo.getUserAgent(activity);
        this.listener = listener;

        LannoToLog.d_developer("adslefee SDK", "Welcome to use Lefee Native SDK 2.0.0\nYour appId is " + appId + "\n ");
        LannoToLog.d("adslefee SDK", "Internal version number :2000000");
        activityReference = new WeakReference<>(activity);

        // The center is fully set up before either background task starts, since the advertising
        // id thread writes to it right away.
        configCenter = new LannoToConfigCenter();
        configCenter.setAppid(appId);
        configCenter.setExpressMode(false);
        configCenter.setUa(userAgent);
        configCenter.setAdType(3);
        configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));

        // 检测几个接收类及权限是否正确配置
        LannoToUtil.checkReceiverConfigured(activity);

        //执行adid获取线程
        Runnable fetchAdIdRunnable = new AdidFetchRunnable(this, configCenter);
        // This is a bare Thread rather than a scheduler task, so the scheduler shutdown in
        // clearThread does not stop it.
        Thread fetchAdIdThread = new Thread(fetchAdIdRunnable);
        fetchAdIdThread.start();

        //执行config包获取线程
        Runnable fetchConfigRunnable = new ConfigFetchRunnable(this);
        scheduler.schedule(fetchConfigRunnable, 0L, TimeUnit.SECONDS);
    }

    /**
     * 请求广告；getInfo 未完成时先记下，完成后自动请求
     */
    public void loadAd() {
        if (ready) {
            // ready is set only after isReadyLoadAd has already read a current config, so
            // getCurConfigData is expected to be non-null here; it returns null on an empty list.
            LannoToExtra extra = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
            LannoToLog.d("adslefee SDK", "请求广告数量是 ==== " + extra.ac);
            // Posting the runnable instead of running it inline means the core is built and used
            // on the handler's thread; this instance is passed as both owner and nativeAd.
            handler.post(new ReadyLoadAdRunnable(this, this, configCenter, extra.ac));
        } else {
            LannoToLog.d("adslefee SDK", "开发者调用load时，getinfo还未完成");
            // This only sets a flag, so several calls made before the config is ready collapse
            // into one replayed load.
            pendingLoad = true;
        }
    }

    @Override
    public void isSplashNotGetInfo() {

    }

    @Override
    public void isReadyLoadAd() {
        LannoToLog.e("adslefee SDK", "信息流 getInfo finish");
        // Needs at least one loaded config: getCurConfigData returns the newest entry or null, and
        // null would throw here.
        LannoToExtra extra = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();

        // 此服务器配置是否允许请求地理位置
        if (extra.locationOn == 1) {
            Runnable locationRunnable = new LocationRequestRunnable(this, this);
            scheduler.schedule(locationRunnable, 0L, TimeUnit.SECONDS);
        }

        // Set before the replay below, so the replayed loadAd takes the ready branch instead of
        // setting pendingLoad again.
        ready = true;

        // 开发者此时已经请求loading广告，则对自动触发等待的loading广告
        if (pendingLoad) {
            loadAd();
            pendingLoad = false;
        }
        //初始化刷新timer
        resetRefreshTimer();
        //初始化刷新timertask
        resetRefreshTask();
        //开始计时刷新
        scheduleRefresh();
    }

    @Override
    public boolean isGetinfoRefresh() {
        return false;
    }

    /**
     * Maps the enum to the int codes: ONLY_MOBILE is 1, ALWAYS 2, NEVER 3 and CUSTOM_BY_APP 4. A
     * null policy matches no branch and leaves the center unchanged.
     */
    public void setBaiDuDownloadAppConfirmPolicy(BaiDuDownloadAppConfirmPolicy downloadAppConfirmPolicy) {
        if (configCenter != null) {
            if (downloadAppConfirmPolicy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_ONLY_MOBILE) {
                configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_ONLY_MOBILE);
            } else if (downloadAppConfirmPolicy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_ALWAYS) {
                configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_ALWAYS);
            } else if (downloadAppConfirmPolicy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_NEVER) {
                configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_NEVER);
            } else if (downloadAppConfirmPolicy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP) {
                configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP);
            }
        }
    }

    @Override
    public void removeLeFeeView() {

    }

    @Override
    public void setCloseButtonVisibility(int visibility) {

    }

    @Override
    public LannoToConfigCenter getadslefeeConfigCenter() {
        return configCenter;
    }

    @Override
    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ScheduledTaskRunner getScheduler() {
        return scheduler;
    }

    @Override
    public void addLeFeeView(ViewGroup adView, LayoutParams adParams) {

    }

    @Override
    public boolean getDownloadIsShowDialog() {
        return false;
    }

    @Override
    public boolean getIsOtherSizes() {
        return false;
    }

    /**
     * 定时刷新广告配置
     */
    public void thirtyMinutesRefresh() {
        LannoToLog.e("native thirtyMinutesRefresh");
        Runnable thirtyMinuteRefreshRunnable = new ThirtyMinuteRefreshRunnable(this);
        scheduler.schedule(thirtyMinuteRefreshRunnable, 0L, TimeUnit.SECONDS);
    }

    /**
     * Shuts the scheduler down, then forces it, then cancels the refresh task and Timer; the
     * advertising id thread is not covered by this.
     */
    public void clearThread() {
        LannoToLog.e("adslefee SDK", "Thread Is Cleaning");
        //停止所有线程
        this.scheduler.shutdown();
        this.scheduler.forceShutdown();
        //停止所有刷新
        destroyThirtyMinutesRefresh();
    }


    /**
     * 初始化
     */
    final void resetRefreshTimer() {
        LannoToLog.e("adslefee SDK", "native initThirtyMinutesRefreshTimer");
        // Timer.cancel drops any task still scheduled on the old Timer and ends its thread, and a
        // cancelled Timer accepts no new tasks, so a new instance is created.
        if (refreshTimer != null) {
            cancelRefreshTimer();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
    }

    /**
     * Cancels and replaces the current task and returns the new one, so scheduleRefresh can hand
     * it straight to the Timer.
     */
    final TimerTask resetRefreshTask() {
        LannoToLog.e("adslefee SDK", "native initThirtyMinutesRefreshTimerTask");
        if (refreshTask != null) {
            cancelRefreshTask();
            refreshTask = null;
        }
        refreshTask = new TimerRefreshTask(this);
        return refreshTask;
    }

    public void destroyThirtyMinutesRefresh() {
        LannoToLog.e("adslefee SDK", "native  destroyThirtyMinutesRefresh");
        if (refreshTask != null) {
            cancelRefreshTask();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            cancelRefreshTimer();
            refreshTimer = null;
        }
    }

    /**
     * 开始计时刷新
     */
    final void scheduleRefresh() {
        LannoToLog.e("adslefee SDK", "native startThirtyMinutesRefreshTimer");
        if (refreshTimer != null) {
            try {
                // The delay is rt minutes in milliseconds, so rt 30 gives 1,800,000 ms and rt 0
                // fires at once. An rt above 35791 overflows int to a negative delay, which
                // Timer.schedule rejects; that case, a missing config or a cancelled Timer all end
                // in the catch with no refresh armed.
                refreshTimer.schedule(resetRefreshTask(), configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().rt * 60 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swallows any exception from cancel and returns quietly when there is no Timer; callers null
     * the field afterwards.
     */
    private void cancelRefreshTimer() {
        try {
            if (refreshTimer == null) {
                return;
            }
            refreshTimer.cancel();
        } catch (Exception e) {

        }
    }

    private void cancelRefreshTask() {
        try {
            if (refreshTask == null) {
                return;
            }
            refreshTask.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the handler thread. Creates the core once and reuses it for later loads; loadAd passes
     * the same instance as owner and nativeAd.
     */
    public static class ReadyLoadAdRunnable implements Runnable {
        private LannoToConfigCenter configCenter;
        private LannoToNative nativeAd;
        private int adCount;
        private LannoToNative owner;

        public ReadyLoadAdRunnable(LannoToNative owner, LannoToNative nativeAd, LannoToConfigCenter configCenter,int adCount) {
            this.owner = owner;
            this.nativeAd = nativeAd;
            this.configCenter = configCenter;
            this.adCount = adCount;
        }
    
        @Override
        public void run() {
            // Creates the core only on the first load, and later runs reuse it with their own
            // adCount, so the core keeps the configCenter, activity and listener given when it was
            // created.
            if(owner.core == null){
                owner.core = new LannoToNativeCore(nativeAd, nativeAd.appId ,configCenter, owner.activity, owner.listener);
            }    
            owner.core.startRequestAd_LannoToNative(adCount);
        }
    }

    /**
     * Download confirm policy passed to LannoToNative.setBaiDuDownloadAppConfirmPolicy.
     */
    public enum BaiDuDownloadAppConfirmPolicy {
        DOWNLOAD_APP_CONFIRM_ONLY_MOBILE,
        DOWNLOAD_APP_CONFIRM_ALWAYS,
        DOWNLOAD_APP_CONFIRM_NEVER,
        DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP
    }
}
