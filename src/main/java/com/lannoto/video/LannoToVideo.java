/*
 * Loads a video ad for a host activity. The constructor fills a LannoToConfigCenter, clears .tmp
 * files under the lannoto_video folder on external storage, and starts background tasks that fetch
 * an ad id and the server config. When the isReadyLoadAd callback runs, it creates a
 * LannoToVideoCore, starts its rotation and arms a one-shot Timer with a VideoTimerTask due after
 * rt minutes of the current config. thirtyMinutesRefreshTimeOut then queues a ConfigFetchTask and
 * re-arms the timer. The tasks and core are given this object and reach the shared config center,
 * handler and scheduler through the getter overrides, and clearThread stops the scheduler, the
 * core and the timer.
 */
package com.lannoto.video;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.ScheduledTaskRunner;
import com.lannoto.video.listener.LannoToVideoListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LannoToVideo implements LannoToConfigInterface {
    public LannoToVideoListener listener;
    Activity activity;
    final ScheduledTaskRunner scheduler = new ScheduledTaskRunner();
    /**
     * The Handler is created on the thread that builds this object and posts to that thread's
     * Looper, so the object must be built on a thread that has a Looper, usually the main thread.
     */
    public final Handler handler = new Handler();
    protected LannoToConfigCenter configCenter;
    private String userAgent;
    private String appId;
    private LannoToVideoCore core;
    public WeakReference<Activity> activityReference;
    /**
     * Null when no refresh is armed; thirtyMinutesRefreshTimeOut takes a null timer as the sign
     * that clearThread has run.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;

    public LannoToVideo(Activity activity, String appId) {
        this.appId = appId;
        this.activity = activity;
        userAgent = LannoToDeviceInfo.getUserAgent(activity);
        LannoToLog.d_developer("adslefee SDK", "Welcome to use Lefee Video SDK 2.0.0" + "\n" + "Your appId is " + appId + "\n ");
        LannoToLog.d("adslefee SDK", "Internal version number :2000000");

        activityReference = new WeakReference<>(activity);
        //init some information of configCenter
        configCenter = new LannoToConfigCenter();
        // Every field is set before the tasks below start, because they receive this same
        // configCenter, either directly or through this object.
        configCenter.setAppid(appId);
        configCenter.setExpressMode(false);
        configCenter.setUa(userAgent);
        configCenter.setAdType(5);
        configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));

        // Subfolders of this directory are removed whole, not only their .tmp files; see
        // deleteFilesWithSuffix.
        File file = new File(Environment.getExternalStorageDirectory() + "/lannoto_video/");
        deleteFilesWithSuffix(file, ".tmp");

        LannoToUtil.checkReceiverConfigured(activity);
        // Runs on its own plain thread rather than the scheduler, so it proceeds in parallel with
        // the config load.
        new Thread(new AdIdFetchTask(this, configCenter)).start();
        //开启线程获取服务端广告配置参数
        scheduler.schedule(new ConfigLoadTask(this), 0, TimeUnit.SECONDS);
    }

    //设置监听
    public void setLannoToVideoListener(LannoToVideoListener listener) {
        this.listener = listener;
    }

    //播放视频
    public void show() {
        // Does nothing until isReadyLoadAd has built the core and its request has succeeded, and
        // again after clearThread sets core to null.
        if ((core != null) && (core.requestSucceeded)) {
            core.showVideoAD();
        }
    }

    /**
     * Walks one level of the directory and recurses into subfolders with a null suffix; a null or
     * empty suffix means delete everything. All exceptions from delete are swallowed.
     */
    private void deleteFilesWithSuffix(File file, String suffix) {
        if (!file.exists())
            return;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // A subfolder is emptied first because File.delete fails on a non-empty
                    // directory; the folder itself is then removed.
                    deleteFilesWithSuffix(f, null);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {
                        // listFiles returns null for a plain file, so this call does nothing.
                        deleteFilesWithSuffix(f, null);
                        try {
                            if (!TextUtils.isEmpty(suffix)) {
                                // The path is lowercased before the match, so ".tmp" also removes
                                // "clip.TMP", but a suffix containing uppercase letters can never
                                // match.
                                if (f.getAbsolutePath().trim().toLowerCase().endsWith(suffix)) {
                                    f.delete();
                                }
                            } else {
                                f.delete();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }


    private void deleteFiles(File file) {
        deleteFilesWithSuffix(file, null);
    }

    /**
     * Empties everything under the folder but keeps the folder itself.
     */
    public void DeleteCache() {
        File file = new File(Environment.getExternalStorageDirectory() + "/lannoto_video/");
        deleteFiles(file);
    }

    @Override
    public void isSplashNotGetInfo() {

    }

    @Override
    public void isReadyLoadAd() {
        LannoToLog.e("adslefee SDK", "video  getInfo finish");

        // Assumes the current config data and its extra are present once this callback runs.
        LannoToExtra extra = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
        if (extra.locationOn == 1) {

            LocationRequestTask task = new LocationRequestTask(this, this);
            scheduler.schedule(task, 0, TimeUnit.SECONDS);
        }
        //starts a video ad rotate thread
        if (core == null)
            core = new LannoToVideoCore(this);
        core.startRotate();
        // The order matters: startRefreshTimer schedules only when refreshTimer is non-null.
        initRefreshTimer();
        initRefreshTask();
        startRefreshTimer();
    }

    @Override
    public boolean isGetinfoRefresh() {
        return false;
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
    public void addLeFeeView(ViewGroup adsLeFeeLayout, RelativeLayout.LayoutParams lp) {
    }

    @Override
    public void removeLeFeeView() {
    }

    @Override
    public boolean getDownloadIsShowDialog() {
        return false;
    }

    @Override
    public boolean getIsOtherSizes() {
        return false;
    }

    public void clearThread() {
        LannoToLog.d("adslefee SDK", "video Thread Is Cleaning");
        // After this the core is stopped and dropped, so show no longer plays anything.
        scheduler.shutdown();
        scheduler.forceShutdown();
        if (core != null) {
            core.stopRotate(true);
            core = null;
        }
        // Both this and the timeout are synchronized, so a timeout waiting for the lock then sees
        // a null timer and returns early.
        destroyThirtyMinutesRefresh();
    }

    //视频刷新数据的定时器

    final void initRefreshTimer() {
        LannoToLog.e("adslefee SDK", "video initThirtyMinutesRefreshTimer");
        // The previous Timer is cancelled first, so its thread ends and no second refresh chain
        // runs beside the new one.
        if (refreshTimer != null) {
            cancelRefreshTimer();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
    }

    final TimerTask initRefreshTask() {
        LannoToLog.e("adslefee SDK", "video initThirtyMinutesRefreshTimerTask");
        if (refreshTask != null) {
            cancelRefreshTask();
            refreshTask = null;
        }
        refreshTask = new VideoTimerTask(this);
        return refreshTask;
    }

    private void cancelRefreshTimer() {
        try {
            if (refreshTimer == null) return;
            refreshTimer.cancel();
        } catch (Exception e) {
        }
    }

    private void cancelRefreshTask() {
        try {
            if (refreshTask == null) return;
            refreshTask.cancel();
        } catch (Exception e) {
        }
    }

    final void startRefreshTimer() {
        LannoToLog.e("adslefee SDK", "video startThirtyMinutesRefreshTimer");
        long interval;
        if (refreshTimer != null) {
            try {
                // rt is in minutes: with rt = 30 the delay is 30 * 60 * 1000 = 1,800,000 ms. A
                // failure here, such as missing config or a negative delay that Timer.schedule
                // rejects, is only printed and leaves no refresh armed.
                interval = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().rt * 60 * 1000;
                refreshTimer.schedule(initRefreshTask(), interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // called when the refresh timer fires: runs the refresh task and restarts the timer
    final synchronized void thirtyMinutesRefreshTimeOut() {
        LannoToLog.e("adslefee SDK", "video core thirtyMinutesRefreshTimeOut");
        LannoToLog.e("video thirtyMinutesRefresh");
        // Runs on the Timer thread. The refresh work is handed to the scheduler, and the timer is
        // then re-armed, so refreshes repeat every rt minutes until clearThread drops the timer.
        if (refreshTimer == null) return;
        scheduler.schedule(new ConfigFetchTask(this), 0, TimeUnit.SECONDS);
        // This runs on the old Timer's own thread. Cancelling that Timer from here lets this call
        // finish but ends the thread, so a fresh Timer carries the next run.
        initRefreshTimer();
        initRefreshTask();
        startRefreshTimer();
    }

    private synchronized void destroyThirtyMinutesRefresh() {
        LannoToLog.e("adslefee SDK", "video  destroyThirtyMinutesRefresh");
        if (refreshTask != null) {
            cancelRefreshTask();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            cancelRefreshTimer();
            refreshTimer = null;
        }
    }
}
