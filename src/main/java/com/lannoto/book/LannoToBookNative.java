/*
 * Drives an ebook native ad slot: the constructor fills a shared config center with app id, user
 * agent, ad type 4 and country, then starts an advertising ID lookup on a new thread and a config
 * fetch on the scheduler. Calls to loadAd made before isReadyLoadAd only record the size;
 * isReadyLoadAd replays them, may schedule a location request, and arms a one-shot timer. When
 * that timer fires, RefreshTimerTask re-fetches config and re-arms it, so refresh repeats every rt
 * minutes until clearThread or destroyThirtyMinutesRefresh. Ads are requested by a core object
 * built on the handler's thread.
 */
package com.lannoto.book;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.book.controller.LannoToBookNativeCore;
import com.lannoto.book.listener.LannoToBookNativeListener;
import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LannoToBookNative
  implements LannoToConfigInterface
{
  Activity activity;
  String appId;
  public LannoToConfigCenter configCenter;
  LannoToBookNativeCore core;
  /**
   * Set only by isReadyLoadAd; until then loadAd stores the size instead of posting a request.
   */
  private boolean configReady = false;
  /**
   * Built with the no-argument constructor, so it posts to the Looper of the thread that created
   * this object, and ad requests run there.
   */
  public final Handler handler = new Handler();
  LannoToBookNativeListener listener;
  /**
   * Marks that loadAd was called before the config was ready; only one pending load is kept, with
   * the last size given.
   */
  private boolean loadPending = false;
  private final ScheduledTaskRunner scheduler = new ScheduledTaskRunner();
  private String userAgent;
  public WeakReference<Activity> activityReference;
  /**
   * Rebuilt rather than reused, because a cancelled java.util.Timer cannot schedule again.
   */
  private Timer thirtyMinutesTimer;
  /**
   * A TimerTask can be scheduled only once, so each re-arm needs a new RefreshTimerTask.
   */
  private TimerTask thirtyMinutesTask;
  /**
   * Codes written to the config center by setBaiDuDownloadAppConfirmPolicy, one for each enum
   * constant.
   */
  public static final int BAIDU_DOWNLOAD_APP_CONFIRM_ONLY_MOBILE = 1;
  public static final int BAIDU_DOWNLOAD_APP_CONFIRM_ALWAYS = 2;
  public static final int BAIDU_DOWNLOAD_APP_CONFIRM_NEVER = 3;
  public static final int BAIDU_DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP = 4;
  
  public LannoToBookNative(Activity activity, String appId, LannoToBookNativeListener listener)
  {
    this.appId = appId;
    this.activity = activity;
    this.userAgent = LannoToDeviceInfo.getUserAgent(activity);
    this.listener = listener;
    LannoToLog.d_developer("adslefee SDK", "Welcome to use Lefee Native SDK 2.0.0" + "\n" + "Your appId is " + this.appId + "\n ");
    LannoToLog.d("adslefee SDK", "Internal version number :2000000");
    this.activityReference = new WeakReference<Activity>(activity);
    this.configCenter = new LannoToConfigCenter();
    this.configCenter.setAppid(appId);
    this.configCenter.setExpressMode(false);
    this.configCenter.setUa(this.userAgent);
    this.configCenter.setAdType(4);
    this.configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));
    LannoToUtil.checkReceiverConfigured(activity);
    // The advertising ID lookup and the zero-delay config fetch both run apart from the caller,
    // and neither is waited for here.
    new Thread(new AdIdFetchRunnable(this, this.configCenter)).start();
    this.scheduler.schedule(new ConfigFetchRunnable(this), 0L, TimeUnit.SECONDS);
  }
  
  /**
   * Requests ads of the given size, asking for the count in the current config's extra.ac; before
   * the config is ready it only stores the size for a later replay.
   */
  public void loadAd(int width, int height)
  {
    if (this.configReady)
    {
      LannoToExtra extra = this.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
      LannoToLog.d("adslefee SDK", "请求广告数量是 ==== " + extra.ac);
      // Posted rather than run inline so the core is built and used on the handler's thread; this
      // object is passed as both owner and bookNative.
      this.handler.post(
        new ReadyLoadAdRunnable(this, this, this.configCenter, extra.ac, width, height));
      return;
    }
    LannoToLog.d("adslefee SDK", "开发者调用load时，getinfo还未完成");
    // The size is kept in the config center, which the replay in isReadyLoadAd reads.
    this.configCenter.setWidth(width);
    this.configCenter.setHeight(height);
    this.loadPending = true;
  }
  
  public void isSplashNotGetInfo() {}
  
  /**
   * Reads extra from the current config data without a null check, so that data must exist by the
   * time this runs.
   */
  public void isReadyLoadAd()
  {
    LannoToLog.e("adslefee SDK", "电子书原生广告 getInfo finish");
    LannoToExtra extra = this.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
    if (extra.locationOn == 1) {
      this.scheduler.schedule(new LocationRequestRunnable(this, this), 0L, TimeUnit.SECONDS);
    }
    // Must be set before the replay below, or loadAd would only store the size again and set
    // loadPending once more.
    this.configReady = true;
    if (this.loadPending)
    {
      loadAd(this.configCenter.getWidth(), this.configCenter.getHeight());
      // Cleared after the call; the ready branch of loadAd never touches loadPending.
      this.loadPending = false;
    }
    // Each call replaces any earlier timer; startThirtyMinutesRefreshTimer makes its own task, so
    // that task is the one scheduled.
    initThirtyMinutesRefreshTimer();
    initThirtyMinutesRefreshTimerTask();
    startThirtyMinutesRefreshTimer();
  }
  
  public void addLeFeeView(ViewGroup lannotoViewContainer, RelativeLayout.LayoutParams layoutParams) {}
  
  public void removeLeFeeView() {}
  
  public boolean isGetinfoRefresh()
  {
    return false;
  }
  
  public void setCloseButtonVisibility(int visibility) {}
  
  public LannoToConfigCenter getadslefeeConfigCenter()
  {
    return this.configCenter;
  }
  
  public WeakReference<Activity> getActivityReference()
  {
    return this.activityReference;
  }
  
  public Handler getHandler()
  {
    return this.handler;
  }
  
  public ScheduledTaskRunner getScheduler()
  {
    return this.scheduler;
  }
  
  public boolean getDownloadIsShowDialog()
  {
    return false;
  }
  
  public boolean getIsOtherSizes()
  {
    return false;
  }
  
  /**
   * Maps the enum to codes 1 to 4 in the config center; a null policy matches no branch and leaves
   * the stored type unchanged.
   */
  public void setBaiDuDownloadAppConfirmPolicy(BaiDuDownloadAppConfirmPolicy baiduDownloadAppConfirmPolicy)
  {
    if (this.configCenter == null) {
      return;
    }
    if (baiduDownloadAppConfirmPolicy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_ONLY_MOBILE)
    {
      this.configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_ONLY_MOBILE);
      return;
    }
    if (baiduDownloadAppConfirmPolicy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_ALWAYS)
    {
      this.configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_ALWAYS);
      return;
    }
    if (baiduDownloadAppConfirmPolicy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_NEVER)
    {
      this.configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_NEVER);
      return;
    }
    if (baiduDownloadAppConfirmPolicy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP) {
      this.configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP);
    }
  }
  
  /**
   * Queues a config re-fetch through RefreshConfigRunnable on the scheduler; RefreshTimerTask
   * calls this from the timer thread.
   */
  public void thirtyMinutesRefresh()
  {
    LannoToLog.e("book thirtyMinutesRefresh");
    this.scheduler.schedule(new RefreshConfigRunnable(this), 0L, TimeUnit.SECONDS);
  }
  
  /**
   * Shuts the scheduler down and then tears down the refresh timer and task.
   */
  public void clearThread()
  {
    LannoToLog.e("adslefee SDK", "Thread Is Cleaning");
    this.scheduler.shutdown();
    this.scheduler.forceShutdown();
    destroyThirtyMinutesRefresh();
  }
  
  /**
   * Cancels and drops any existing timer before making a new one, so at most one refresh timer
   * from this object is live.
   */
  final void initThirtyMinutesRefreshTimer()
  {
    LannoToLog.e("adslefee SDK", "book initThirtyMinutesRefreshTimer");
    if (this.thirtyMinutesTimer != null)
    {
      cancelThirtyMinutesTimer();
      this.thirtyMinutesTimer = null;
    }
    this.thirtyMinutesTimer = new Timer();
  }
  
  final TimerTask initThirtyMinutesRefreshTimerTask()
  {
    LannoToLog.e("adslefee SDK", "book initThirtyMinutesRefreshTimerTask");
    if (this.thirtyMinutesTask == null)
    {
      cancelThirtyMinutesTask();
      this.thirtyMinutesTask = null;
    }
    this.thirtyMinutesTask = new RefreshTimerTask(this);
    return this.thirtyMinutesTask;
  }
  
  /**
   * Cancels the task, then the timer, and nulls both fields so a later init starts from nothing.
   */
  public void destroyThirtyMinutesRefresh()
  {
    LannoToLog.e("adslefee SDK", "book  destroyThirtyMinutesRefresh");
    if (this.thirtyMinutesTask != null)
    {
      cancelThirtyMinutesTask();
      this.thirtyMinutesTask = null;
    }
    if (this.thirtyMinutesTimer != null)
    {
      cancelThirtyMinutesTimer();
      this.thirtyMinutesTimer = null;
    }
  }
  
  /**
   * Schedules a single run of a fresh RefreshTimerTask after rt minutes; does nothing if no timer
   * exists, for example after destroyThirtyMinutesRefresh.
   */
  final void startThirtyMinutesRefreshTimer()
  {
    LannoToLog.e("adslefee SDK", "book startThirtyMinutesRefreshTimer");
    if (this.thirtyMinutesTimer != null) {
      // Example: rt = 30 gives 60000 * 30 = 1,800,000 ms in int arithmetic. A negative delay or a
      // cancelled timer makes Timer.schedule throw; the exception is only printed and refresh
      // stays stopped.
      try
      {
        // refresh interval from the config is given in minutes
        this.thirtyMinutesTimer.schedule(initThirtyMinutesRefreshTimerTask(), 60000 * this.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().rt);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }
    }
  }
  
  /**
   * Any exception from cancel is swallowed; callers null the field themselves afterwards.
   */
  private void cancelThirtyMinutesTimer()
  {
    try
    {
      if (this.thirtyMinutesTimer == null) {
        return;
      }
      this.thirtyMinutesTimer.cancel();
      return;
    }
    catch (Exception e) {}
  }
  
  private void cancelThirtyMinutesTask()
  {
    try
    {
      if (this.thirtyMinutesTask == null) {
        return;
      }
      this.thirtyMinutesTask.cancel();
      return;
    }
    catch (Exception e) {}
  }

  /**
   * Builds the core on the first run, then asks it for adCount ads of width by height; later runs
   * reuse that core, so it keeps the listener and activity it got the first time.
   */
  public static class ReadyLoadAdRunnable
    implements Runnable
  {
    private int adCount;
    private LannoToConfigCenter configCenter;
    private LannoToBookNative bookNative;
    private  int height;
    private LannoToBookNative owner;
    private int width;
  
    public ReadyLoadAdRunnable(LannoToBookNative owner, LannoToBookNative bookNative, LannoToConfigCenter configCenter, int adCount, int width, int height)
    {
      this.owner = owner;
      this.bookNative = bookNative;
      this.configCenter = configCenter;
      this.adCount = adCount;
      this.width = width;
      this.height = height;
    }
  
    public void run()
    {
      // the core is created lazily on the first load request
      if (this.owner.core == null) {
        this.owner.core = new LannoToBookNativeCore(this.bookNative, this.bookNative.appId, this.configCenter, this.owner.activity, this.owner.listener);
      }
      this.owner.core.startRequestAd_LannoToNative(this.adCount, this.width, this.height);
    }
  }

  /**
   * Download confirm policy passed to LannoToBookNative.setBaiDuDownloadAppConfirmPolicy.
   */
  public enum BaiDuDownloadAppConfirmPolicy {
      DOWNLOAD_APP_CONFIRM_ONLY_MOBILE,
      DOWNLOAD_APP_CONFIRM_ALWAYS,
      DOWNLOAD_APP_CONFIRM_NEVER,
      DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP
  }
}
