package com.lannoto.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;

/**
 * Lets SDK internals reach the object that owns the activity, handler, scheduler and config.
 */
public interface LannoToConfigInterface {
	
	public abstract LannoToConfigCenter getadslefeeConfigCenter();
	
	/**
	 * Called when config loading finishes. LannoToInterstitial starts ad rotation here.
	 */
	public void isReadyLoadAd();
	public WeakReference<Activity> getActivityReference();
	public Handler getHandler();
	public ScheduledTaskRunner getScheduler();
	/**
	 * LannoToInterstitial returns true only while its activity is alive and not finishing.
	 */
	public boolean isGetinfoRefresh();
	public void isSplashNotGetInfo();
	
	public void addLeFeeView(ViewGroup view,RelativeLayout.LayoutParams layoutParams);
	public void setCloseButtonVisibility(int type);
	public void removeLeFeeView();
	boolean getDownloadIsShowDialog();
	boolean getIsOtherSizes();

}
