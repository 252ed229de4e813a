/*
 * Public entry point for interstitial ads. The constructor walks up to the top-level activity,
 * starts an advertising-id fetch, checks that the web view and two services are registered in the
 * manifest, records the user agent, and queues ConfigInitTask on the scheduler. When config
 * loading finishes, isReadyLoadAd creates a LannoToInterstitialCore, passes it any state listener
 * set earlier and starts rotation. The show, cancel and close calls forward to that core and do
 * nothing before it exists.
 */
package com.lannoto.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.service.LannoToCountService;
import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.NetworkMonitor;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * @decription 这是AdLefee对外提供的类，开发者通过获取对象，改变状态，来调用AdLefee内部功能
 */

public class LannoToInterstitial implements LannoToConfigInterface {
	/**
	 * Null until isReadyLoadAd runs, and null again after clearThread.
	 */
	LannoToInterstitialCore core;
	public WeakReference<Activity> activityReference;
	String advertisingId = "";
	public LannoToConfigCenter configCenter;
	public boolean downloadIsShowDialog = false;

	public final Handler handler = new Handler();

	public final ScheduledTaskRunner scheduler = new ScheduledTaskRunner();
	String userAgent;
	private LannoToInterstitialListener listener;
	
	/**
	 * Holds a listener set before the core exists; isReadyLoadAd passes it on when it creates the
	 * core.
	 */
	private LannoToInterstitialStateListener stateListener;

	/**
	 * Returns false when no core has been created yet.
	 */
	public boolean getSateIsWait() {
		if (core != null) {
			return core.isWaiting();
		}
		return false;
	}

	public void setLannoToInterstitialStateListener(
			LannoToInterstitialStateListener listener) {
		if (core != null) {
			core.setStateListener(listener);
		} else {
			this.stateListener = listener;
		}
	}

	public LannoToInterstitial(Activity activity, String appID,boolean isManualRefresh) {
		LannoToLog.i("adslefee SDK","adslefeeInterstitial isManualRefresh："+isManualRefresh);
		setupInterstitial(activity, appID,isManualRefresh,1,null);
        
	}

	public void changeCurrentActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		Activity currentActivity = activity;
		try {
			// A child activity embedded in a parent is replaced by its outermost parent; on any
			// error the activity that was passed in is used.
			while (currentActivity.isChild()) {
				currentActivity = currentActivity.getParent();
			}
		} catch (Exception e) {
			currentActivity = activity;
		}
		// The reference is replaced only when the stored top-level activity was collected or
		// differs from the new one, and only then is the core told through handleAdvanceState.
		if (activityReference == null | activityReference.get() == null
				| activityReference.get() != currentActivity) {
			activityReference = null;
			activityReference = new WeakReference<Activity>(currentActivity);

			if (core != null) {
				LannoToLog.i("adslefee SDK","changeCurrentActivity");
				core.handleAdvanceState();

			}

		}
		return;
	}




	public void interstitialShow(boolean isToAdvance) {
		if (core != null) {
			LannoToLog.d("adslefee SDK", "开发者调用插屏展示 InterstitialShow isWait"+isToAdvance);
			core.showInterstitialAd(isToAdvance);
		}

	}
	
	public void interstitialCancel() {
		if (core != null) {
			LannoToLog.d("adslefee SDK", "InterstitialCancel");
			// Clears the waiting flag before cancelling the current adapter.
			core.setInterstitialWait(false);
			core.cancelCurrentAdapter();

		}

	}
	/**
	 * adType 1 logs as interstitial and 3 as video. Config loading is queued on the scheduler
	 * at the end.
	 */
	private void setupInterstitial(Activity activity, String appID,boolean isManualRefresh,int adType,ViewGroup leFeeView) {
		LannoToLog.i("adslefee SDK","adslefeeInterstitial isManualRefresh："+isManualRefresh);
		Activity currentActivity = activity;
		try {
			while (currentActivity.isChild()) {
				currentActivity = currentActivity.getParent();
			}
		} catch (Exception e) {
			currentActivity = activity;
		}
		// Keeps an existing config center rather than replacing it.
		if (configCenter == null) {
			configCenter = new LannoToConfigCenter();

		}
		new Thread(new AdidFetchTask(this,activity)).start();

		// adType only changes the welcome message that is logged.
		if (adType == 3) {
			LannoToLog.d_developer("adslefee SDK", "Welcome to use lefeeVideo SDK 2.0.0\nYour appId is " + appID);
		} else if (adType == 1) {
			LannoToLog.d_developer("adslefee SDK", "Welcome to use lefeeInterstitial SDK 2.0.0\nYour appId is " + appID);
		}
		LannoToLog.d("adslefee SDK", "Internal version number :2000000");

		activityReference = new WeakReference<Activity>(currentActivity);

		if (activity != null) {
			try {
				Intent webIntent = new Intent(activity, LannoToWebView.class);
				// If LannoToWebView is missing from the manifest, the error is logged and shown as
				// a toast, and setup still continues.
				if (activity.getPackageManager()
						.resolveActivity(webIntent, 0) == null) {
					Log.e("adslefee SDK",
							"You havn't register adslefeeWebView at AndroidManifest");
					String warnError = ("You havn't register adslefeeWebView at AndroidManifest");
					Log.e("adslefee SDK", warnError);
					Log.e("adslefee SDK", warnError);
					Log.e("adslefee SDK", warnError);
					Log.e("adslefee SDK", warnError);
					Log.e("adslefee SDK", warnError);
					Toast.makeText(activity, warnError, Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {

			}
		}
		userAgent = LannoToDeviceInfo.getUserAgent(activity);

		// If either service is missing from the manifest, LannoToUtil.lastValue is set to "1"; if
		// both are registered, it is set to "0".
		Intent upDateServiceIntent = new Intent(activity,LannoToUpdateService.class);
		Intent countServiceIntent = new Intent(activity,LannoToCountService.class);
		if (activity.getPackageManager().resolveService(upDateServiceIntent, 0) == null
				|| activity.getPackageManager().resolveService(countServiceIntent, 0) == null) {

			LannoToLog.e("adslefee SDK", "cpaServiec  is not configured");
			LannoToUtil.lastValue = "1";

		} else {

			LannoToLog.d("adslefee SDK", "cpaServiec  is  configured");
			LannoToUtil.lastValue = "0";
		}
		LannoToUtil.checkReceiverConfigured(activity);

		// Runs with no delay once the scheduler picks it up. The config work then ends in
		// isReadyLoadAd.
		scheduler.schedule(new ConfigInitTask(this, this, appID,isManualRefresh,adType,null),
				0, TimeUnit.SECONDS);

	}

	public void setLannoToInterstitialListener(LannoToInterstitialListener listener) {
		this.listener = listener;
	}

	public final LannoToInterstitialListener getListener() {
		return listener;
	}

	// ~ Interface methods
	// ------------------------------------------------------------
	
	@Override
	public void isReadyLoadAd() { // Get info callback
		LannoToLog.i("adslefee SDK", "getInfo finish");
		LannoToLog.d_developer("adslefee SDK", "getInfo finish");

		// Reads extra from the current config data; a locationOn value of 1 queues a LocationTask.
		LannoToExtra extra = configCenter.adslefeeConfigDataList
				.getCurConfigData().getExtra();
		// *****判断 是否需要定位***☆

		if (extra.locationOn == 1) {
			scheduler.schedule(new LocationTask(this, this), 0,
					TimeUnit.SECONDS);
		}

		// An existing core is kept across repeated config loads, so rotation restarts on the same
		// core.
		if (core == null) {
			core = new LannoToInterstitialCore(this);
			core.setStateListener(stateListener);
		}
		// A failing startRotate is tried once more; if it fails again, the exception goes to the
		// caller.
		try {
			core.startRotate();
		} catch (Exception e) {
			core.startRotate();
		}

		// The listener is told about init finishing only after rotation has started.
		if (getListener() != null) {
			getListener().onInitFinish();
		}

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
	public void addLeFeeView(ViewGroup view,
			RelativeLayout.LayoutParams layoutParams) {
		
	}

	@Override
	public boolean getDownloadIsShowDialog() {
		return downloadIsShowDialog;
	}

	/**
	 * Stops only this instance: it shuts down the scheduler, stops the core refresh timers and the
	 * timer of each adapter that is still reachable, then drops the core so later show and cancel
	 * calls do nothing. The static caches are cleared by clear().
	 */
	public void clearThread() {
		LannoToLog.d("adslefee SDK", "Thread Is Cleaning");
		// 关闭在线的request线程
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler.forceShutdown();
		}
		// 关闭定时器

		if (core != null) {
			core.destroyRefreshTimers();
			// the adapters' request and expiry timers would still call into this core
			for (WeakReference<LannoToAdapter> adapterRef : core.adapterMap.values()) {
				LannoToAdapter adapter = adapterRef.get();
				if (adapter != null) {
					adapter.cancelTimer();
				}
			}
			core = null;

		}
	}

	public static void clear() {
		LannoToLog.d_developer("adslefee SDK", "cache Is Cleaning");
		// Clears static caches (config, network judges, adapter list), which affects every
		// instance.
		if (LannoToConfigCenter.ramConfig != null && !LannoToConfigCenter.ramConfig.isEmpty()) {
			LannoToConfigCenter.ramConfig.clear();
		}
		
		NetworkMonitor.clearJudges();
		LannoToAdapter.lefeeAdapterList.clear();
	}

	@Override
	public void setCloseButtonVisibility(int code) {

	}

	@Override
	public boolean isGetinfoRefresh() {
		// Returns false if looking up the activity throws.
		try{
		if (activityReference == null || activityReference.get() == null||activityReference.get().isFinishing())
			return false;
		return true;
		}catch(Exception e){}
		return false;
	}

	
	@Override
	public void isSplashNotGetInfo(){};

	@Override
	public void removeLeFeeView() {
		
		
	}


	/** 关闭广告调用的方法*/
	public void closeLannoToInterstitial() {
		
		// Does nothing if config has not finished loading or clearThread has run.
		if (core != null) {
		 core.closeInterstitialAd();
		}
		
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}


}
