/*
 * Entry point for a splash ad. The constructor keeps the container, starts an advertising-id
 * lookup on a new thread and registers a pre-draw listener, which calls loadSplash once the
 * container has its measured size. loadSplash finds the top-level activity and schedules
 * SplashInfoTask, which fills configCenter and schedules the config fetch. When configuration is
 * ready, isReadyLoadAd creates a LannoToSplashCore at most once and starts its ration rotation,
 * while isSplashNotGetInfo reports an error and then a close. The listener is a static field, so
 * every instance shares it.
 */
package com.lannoto.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout.LayoutParams;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.NetworkMonitor;
import com.lannoto.util.LannoToSplashMode;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LannoToSplash implements LannoToConfigInterface
{
    /**
     * Static, so the listener most recently set on any instance is the one SplashInfoTask and
     * isSplashNotGetInfo notify, and the one a new core captures.
     */
    public static LannoToSplashListener splashListener = null;
    /**
     * Null until loadSplash stores the top-level activity here, so getActivityReference and the
     * core's counts depend on loadSplash having run first.
     */
    public WeakReference<Activity> activityRef;
    String userAgent;
    private LannoToSplashCore core;
    ViewGroup container;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the
     * RationLoadTask posts from the core, and therefore adapter creation, run on that thread.
     */
    protected final Handler handler = new Handler();
    final ScheduledTaskRunner scheduler = new ScheduledTaskRunner();
    /**
     * Lets SplashPreDrawListener run loadSplash only on the first pre-draw pass, even though that
     * listener stays registered.
     */
    boolean preDrawHandled;
    protected LannoToConfigCenter configCenter;
    String advertisingId = "";
    
    public LannoToSplash(Activity activity, String appId, ViewGroup container)
    {
        configCenter = new LannoToConfigCenter();
        // With a null container nothing is started, but configCenter is already created, so
        // getadslefeeConfigCenter still returns a non-null object.
        if (container == null)
        {
            LannoToLog.e("adslefee SDK", "开屏viewgroup 不能为空");
            return;
        }
        preDrawHandled = false;
        this.container = container;
        new Thread(new AdvertisingIdLoader(this, activity)).start();
        LannoToUtil.checkReceiverConfigured(activity);
        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        // Loading waits for a pre-draw pass because only then does the container report its
        // measured width and height.
        viewTreeObserver.addOnPreDrawListener(new SplashPreDrawListener(this, container, activity, appId));
    }
    
    /**
     * 获取Splash信息
     */
    protected final void loadSplash(Activity activity,String appId,
            ViewGroup customView, ViewGroup social, int width, int height,
            LannoToSplashMode splashMode) {
        Activity rootActivity = activity;
        try {
            // Climbs from an embedded child activity to its outermost parent, and falls back to
            // the given activity if that walk throws.
            while (rootActivity.isChild()) {
                rootActivity = rootActivity.getParent();
            }
        } catch (Exception e) {
            rootActivity = activity;
        }
        userAgent = LannoToDeviceInfo.getUserAgent(activity);
        LannoToLog.d_developer("adslefee SDK",
                "Welcome to use lefeeSplash SDK 2.0.0\nYour appId is " + appId);
        LannoToLog.d("adslefee SDK", "Internal version number :2000000");
        this.activityRef = new WeakReference<Activity>(rootActivity);
        // The same container arrives here as both customView and social from
        // SplashPreDrawListener, and SplashInfoTask stores them as the view and the custom view.
        this.scheduler.schedule(
            new SplashInfoTask(this, this, rootActivity, appId, customView,
                    social, width, height, null), 0L, TimeUnit.SECONDS);
    }
    
    public void setLannoToSplashListener(LannoToSplashListener lannotoSplashListener)
    {
        splashListener = lannotoSplashListener;
        // The static field is always updated, but an existing core only receives the listener if
        // it has none yet, so a listener it already holds is never replaced here.
        if (core == null || core.getListener() != null)
            return;
        core.setListener(lannotoSplashListener);
    }
    
    /**
     *
     * 用户调用，在用户的activity退出后可以清理一些资源
     */
    public void clearThread()
    {
        LannoToLog.d("adslefee SDK", "Thread Is Cleaning");
        scheduler.shutdown();
        scheduler.forceShutdown();
    }
    
    /**
     * 清除缓存数据
     */
    public static void clear() {
        LannoToLog.d_developer("adslefee SDK", "cache Is Cleaning");
        // 清空一些缓存数据
        NetworkMonitor.clearJudges();
        // Both targets are static, so this clears cached data for every splash instance, not just
        // one.
        LannoToAdapter.lefeeAdapterList.clear();
    }
    
    @Override
    public boolean getIsOtherSizes() {
        return false;
    }
    
    @Override
    public LannoToConfigCenter getadslefeeConfigCenter() {
        return configCenter;
    }
    
    @Override
    public void setCloseButtonVisibility(int newVisibility) {
    }
    
    @Override
    public void addLeFeeView(ViewGroup viewGroup, LayoutParams layoutParams) {
    }

    @Override
    public void removeLeFeeView() {
    }

    @Override
    public boolean getDownloadIsShowDialog() {
        return false;
    }
    
    @Override
    public Handler getHandler() {
        return handler;
    }
    
    @Override
    public WeakReference<Activity> getActivityReference() {
        return activityRef;
    }
    
    @Override
    public ScheduledTaskRunner getScheduler() {
        return scheduler;
    }

    /**
     * 配置获取完成后开始轮询开屏广告
     */
    @Override
    public void isReadyLoadAd() {
        LannoToLog.e("adslefee SDK", "splash getInfo finish");
        LannoToExtra extra = configCenter.adslefeeConfigDataList
                .getCurConfigData().getExtra();
        // A location request is scheduled only when the current config's extra has locationOn
        // equal to 1.
        if (extra.locationOn == 1) {
            // 获取地理位置
            scheduler.schedule(new LocationRequestTask(this, this), 0L, TimeUnit.SECONDS);
        }
        // The core is created once and reused, so a repeated call restarts rotation on the same
        // core, which keeps the listener it captured at creation.
        if (core == null) {
            core = new LannoToSplashCore(this, splashListener);
        }
        core.startRotate();
    }
    
    @Override
    public boolean isGetinfoRefresh() {
        return false;
    }
    
    @Override
    public void isSplashNotGetInfo() {
        LannoToLog.e("adslefee SDK", "rom and service not configured,缓存与服务均没有获取到配置");
        // Sends the same empty error message followed by close that SplashInfoTask sends when
        // there is no network.
        if (splashListener != null) {
            splashListener.onSplashError("");
            splashListener.onSplashClose();
        }
    }
}
