/*
 * Serves as the abstract base for ad network adapters: each instance holds one ration (network
 * settings such as the request timeout `to`, the expiry delay `ato`, `nwid` and `nwnm`), a
 * request-succeeded flag, an expired flag and two Timers, and adds itself to a static list when
 * built. Subclasses do the network work in handle, click and finish, then report back through the
 * send* methods. Those methods cancel the timers first, then route the event either to a directly
 * set custom listener or to a controller held through a WeakReference. Most listeners are cleared
 * after their first callback, and the private showSucceedSent flag turns show events into one-shot
 * events. Feed and native ad fields and relays at the end follow the same listener pattern.
 */
package com.lannoto.adapters;

import android.text.TextUtils;

import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.controller.LannoToBookNativeCoreListener;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.count.LannoToCountOld;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.interstitial.LannoToInterstitialCloseedListener;
import com.lannoto.interstitial.LannoToInterstitialCore;
import com.lannoto.interstitial.LannoToInterstitialCount;
import com.lannoto.interstitial.LannoToInterstitialShowListener;
import com.lannoto.interstitial.InterstitialCallback;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.controller.LannoToNativeCoreListener;
import com.lannoto.splash.LannoToSplashCore;
import com.lannoto.splash.LannoToSplashListener;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToVideoCore;
import com.lannoto.video.VideoClickListener;
import com.lannoto.video.VideoStateListener;
import com.lannoto.video.VideoRewardListener;
import com.lannoto.video.VideoMarker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class LannoToAdapter.
 * 
 * @Description: 所有请求的广告的父类，抽象类，需要实现其方法
 */
public abstract class LannoToAdapter  {
	
	protected static int TIMEOUT_TIME = 15000;
	protected static int STALE_DATED = -1;
	
	protected LannoToCountOld RIBAdcount;
	protected LannoToInterstitialCount RIBInterstitialCount;	
	
	// 私有参数
	// 展现/结束事件是否已发送
	private boolean showSucceedSent = false;
	// 请求的广告类型
	private LannoToRation ration = null;
	// 请求是否成功，如果成功true，失败false，默认false
	private boolean requestSucceed = false;
	// 广告是否过期
	private boolean staleDated = false;
	
	// 调用开屏回调
	protected WeakReference<LannoToSplashCore> adslefeesplashCoreReference;
	// 调用插屏回调
	protected WeakReference<LannoToInterstitialCore> adslefeeInterstitialCoreReference;
	// 调用控制器回调
	protected WeakReference<LannoToCoreListener> adslefeeCoreReference;
	// 调用视频回调
	protected WeakReference<LannoToVideoCore> adslefeeVideoCoreReference;
	// 回调监听
	public VideoMarker lannoToVideoShowListener;
	/**
	 * Listener fields are public and settable. The send* methods below null most of them after one
	 * callback, so each must be set again for the next ad cycle.
	 */
	public VideoClickListener lannoToVideoClickListener;
	public VideoRewardListener lannoToVideoRewardListener;
	protected VideoStateListener adslefeeVideoCloseedListener;
	public InterstitialCallback lannoToInterstitialClickListener;
	public LannoToInterstitialShowListener lannoToInterstitialShowListener;
	protected LannoToInterstitialCloseedListener adslefeeInterstitialCloseedListener;
	protected LannoToInterstitialShowListener adslefeeInterstitialShowListener;
	protected LannoToSplashListener adslefeeSplashListener;
	public LannoToCoreListener adslefeeCoreListener;
	protected LannoToCoreListener adslefeeCorePlayEndListener;
	
	// 配置接口引用
	public final WeakReference<LannoToConfigInterface> adslefeeConfigInterfaceReference;
	
	// 请求超时timer
	private Timer timer;
	// 广告过期timer、视频缓存成功后视频过期timer
	private Timer staleDatedTimer;
	/**
	 * These timeouts are static, so every adapter shares them. A call to startTimer,
	 * startFullTimer or the no-argument startSplashTimer on any instance overwrites the value for
	 * all instances.
	 */
	private static int fullTimeOut = 8000;
	private static int timeOut = 8000;
	private static int splashTimeOut = 3000;
	// adapter的集合
	public static ArrayList<LannoToAdapter> lefeeAdapterList = new ArrayList<LannoToAdapter>();
	
	// 开启服务端平台标志位,true:开启服务端并且请求服务端平台，false:不开启服务端
	private boolean s2s = false;
	// 是否支持load与show状态区分，默认支持
	private boolean supportLoad = true;
	
	/**
	 * Adding this to the static lefeeAdapterList keeps a strong reference, so the adapter stays
	 * reachable until clearCache removes it. Only the config interface is held weakly.
	 */
	public LannoToAdapter(LannoToConfigInterface configInterface,
			LannoToRation newRation) {
		// 初始化弱引用
		adslefeeConfigInterfaceReference = new WeakReference<LannoToConfigInterface>(
				configInterface);
		// 初始化ration
		this.ration = newRation;

		// 加入adapter集合
		if (lefeeAdapterList != null) {
			lefeeAdapterList.add(this);
		}		
	}
	
	/**
	 * 1，计数对象
	 */
	public LannoToCount ribAdcout;
	
	
	public LannoToCount getRibAdcout() {
		return ribAdcout;
	}

	public void setRibAdcout(LannoToCount ribAdcout) {
		this.ribAdcout = ribAdcout;
	}
	
	public void setAdCount(LannoToCountOld adCount) {
		this.RIBAdcount = adCount;
	}
	
	public LannoToCountOld getRIBAdcount() {
		return this.RIBAdcount;
	}
	
	public void setRIBInterstitialCount(
			LannoToInterstitialCount RIBInterstitialCount) {
		this.RIBInterstitialCount = RIBInterstitialCount;
	}
	
	public LannoToInterstitialCount getRIBInterstitialCount() {
		return RIBInterstitialCount;
	}
	
	/**
	 * 2，抽象Ration ration变量，方便使用父类未处理的变量
	 */
	public LannoToRation getRation() {
		return ration;
	}

	public void setRation(LannoToRation newRation) {
		this.ration = newRation;
	}
	
	/**
	 * 3，请求广告的网络商网络成功标致设置， requestSucceed默认false
	 */
	public void setRequestSucceed(boolean requestSucceed) {
		// startStaleDatedTimer and startStaleDatedTimerVideo read this flag in their guard. Show,
		// close, end and cancel paths reset it to false, and only the request-result methods can
		// set it to true.
		this.requestSucceed = requestSucceed;
	}

	public boolean isRequestSucceed() {
		return requestSucceed;
	}
	
	/**
	 * 4，广告是否过期
	 */
	public void setStaleDated(boolean staleDated) {
		// The two expiry handlers set this flag to true. Together with requestSucceed it decides
		// whether a new expiry timer may start.
		this.staleDated = staleDated;
	}
	
	public boolean isStaleDated() {
		return staleDated;
	}

	/**
	 * 5，子类需要实现的方法
	 */
	public abstract void handle();

	public abstract LannoToRation click();

	public abstract void finish();
	
	/**
	 * 发送adapter是否处于等待timer状态
	 */
	public void sendAdapterIswait(boolean isRequestSucceed){
		
	}
	
	/**
	 * 取消adapter的请求
	 */
	public void sendAdapterCancel() {
		
	}
	
	/**
	 * 6，视频广告的播放处理（）
	 */
	public void startVideo() {
		// Clears requestSucceed so that, once playback starts, isRequestSucceed reports false
		// until a new result arrives through sendVideoRequestResult. An override that skips super
		// loses this reset.
		this.setRequestSucceed(false);
	}
	
	public void PauseVideo() {	
		
	}
	
	public void ResumeVideo() {
		
	}
	
	/**
	 * 7,清除Adapter中的资源
	 */
	public void clearCache() {
		if(lefeeAdapterList != null){
			// This is the only place an adapter leaves the static list. Skipping it keeps the
			// adapter, its ration and its listeners reachable.
			lefeeAdapterList.remove(this);
		}
	}
	
	/**
	 * 8，打开AdLefeeBrowser/关闭/跳转browser
	 */
	public void openlefeeBrowser(){
		
	}
	
	public void lefeeBrowserFinish() {
		
	}
	
	public void lefeeBrowserClose() {
		
	}
	
	public void lefeeBrowserJump() {
		
	}		
	
	/**
	 * 9，控制器引用
	 */
	public void setadslefeeSplashCore(LannoToSplashCore splashCore) {
		// A null argument is ignored, so any earlier weak reference stays in place. The getters
		// can return null if no setter ever ran.
		if (splashCore != null) {
			adslefeesplashCoreReference = new WeakReference<LannoToSplashCore>(splashCore);
		}
	}
	
	public WeakReference<LannoToSplashCore> getadslefeeSplashCore() {
		return adslefeesplashCoreReference;
	}
	
	public void setadslefeeInterstitialCore(LannoToInterstitialCore interstitialCore) {
		if (interstitialCore != null) {
			adslefeeInterstitialCoreReference = new WeakReference<LannoToInterstitialCore>(interstitialCore);
		}
	}
	
	public WeakReference<LannoToInterstitialCore> getadslefeeInterstitialCore() {
		return adslefeeInterstitialCoreReference;
	}
	
	public void setadslefeeCore(LannoToCoreListener coreListener) {
		if (coreListener != null) {
			adslefeeCoreReference = new WeakReference<LannoToCoreListener>(coreListener);
		}
	}
	
	public WeakReference<LannoToCoreListener> getadslefeeCore() {
		return adslefeeCoreReference;
	}
	
	public void setadslefeeVideoCore(LannoToVideoCore videoCore) {
		if (videoCore != null) {
			adslefeeVideoCoreReference = new WeakReference<LannoToVideoCore>(videoCore);
		}
	}
	
	public WeakReference<LannoToVideoCore> getadslefeeVideoCore() {
		return adslefeeVideoCoreReference;
	}
	
	/**
	 * 10，回调监听
	 */
	public void setadslefeeVideoShowListener(VideoMarker lannoToVideoShowListener) {
		this.lannoToVideoShowListener = lannoToVideoShowListener;
	}
	
	public VideoMarker getLannoToVideoShowListener() {
		return lannoToVideoShowListener;
	}
	
	public VideoClickListener getLannoToVideoClickListener() {
		return lannoToVideoClickListener;
	}
	
	public void setLannoToVideoClickListener(VideoClickListener lannoToVideoClickListener) {
		this.lannoToVideoClickListener = lannoToVideoClickListener;
	}
	
	public VideoRewardListener getLannoToVideoRewardListener() {
		return lannoToVideoRewardListener;
	}
	
	public void setLannoToVideoRewardListener(VideoRewardListener lannoToVideoRewardListener) {
		this.lannoToVideoRewardListener = lannoToVideoRewardListener;
	}
	
	public VideoStateListener getadslefeeVideoCloseedListener() {
		return adslefeeVideoCloseedListener;
	}
	
	public void setadslefeeVideoCloseedListener(VideoStateListener adslefeeVideoCloseedListener) {
		this.adslefeeVideoCloseedListener = adslefeeVideoCloseedListener;
	}
	
	public InterstitialCallback getLannoToInterstitialClickListener() {
		return lannoToInterstitialClickListener;
	}
	
	public void setLannoToInterstitialClickListener(InterstitialCallback lannoToInterstitialClickListener) {
		this.lannoToInterstitialClickListener = lannoToInterstitialClickListener;
	}
	
	public void setLannoToInterstitialShowListener(LannoToInterstitialShowListener lannoToInterstitialShowListener) {
		this.lannoToInterstitialShowListener = lannoToInterstitialShowListener;
	}
	
	public LannoToInterstitialShowListener getLannoToInterstitialShowListener() {
		return lannoToInterstitialShowListener;
	}
	
	public LannoToInterstitialCloseedListener getadslefeeInterstitialCloseedListener() {
		return adslefeeInterstitialCloseedListener;
	}
	
	public void setadslefeeInterstitialCloseedListener(LannoToInterstitialCloseedListener adslefeeInterstitialCloseedListener) {
		this.adslefeeInterstitialCloseedListener = adslefeeInterstitialCloseedListener;
	}
	
	public void setadslefeeInterstitialShowListener(LannoToInterstitialShowListener adslefeeInterstitialShowListener) {
		this.adslefeeInterstitialShowListener = adslefeeInterstitialShowListener;
	}
	
	public LannoToInterstitialShowListener getadslefeeInterstitialShowListener() {
		return adslefeeInterstitialShowListener;
	}
	
	public void setadslefeeSplashListener(LannoToSplashListener adslefeeSplashListener) {
		this.adslefeeSplashListener = adslefeeSplashListener;
	}
	
	public LannoToSplashListener getadslefeeSplashListener() {
		return adslefeeSplashListener;
	}
	
	public LannoToCoreListener getadslefeeCorePlayEndListener() {
		return adslefeeCorePlayEndListener;
	}
	
	public void setadslefeeCorePlayEndListener(LannoToCoreListener adslefeeCorePlayEndListener) {
		this.adslefeeCorePlayEndListener = adslefeeCorePlayEndListener;
	}
	
	public LannoToCoreListener getadslefeeCoreListener() {
		return adslefeeCoreListener;
	}
	
	public void setadslefeeCoreListener(LannoToCoreListener adslefeeCoreListener) {
		this.adslefeeCoreListener = adslefeeCoreListener;
	}
	
	/**
	 * 11,webview/其他完成回调
	 */
	public void onPageComplete() {
		
	}
	
	/**
	 * 12，请求超时与过期timer
	 */
	
	/**
	 * start a fixed timer for splash
	 */
	public void startSplashTimer() {
		LannoToLog.e("adslefee SDK", "启动开屏定时器");
		// A nonzero ration timeout wins. For example, to = 5000 schedules the timer at 5000 ms,
		// while to = 0 falls back to 3000 ms. Both cases also store the value in the static
		// splashTimeOut.
		if(getRation().to != 0){
			splashTimeOut = getRation().to;
		}else{
			splashTimeOut = 3000;
		}
		
		startTimer(splashTimeOut); 
	}
	
	public void startSplashTimer(int defaultTimeOut) {
		LannoToLog.e("adslefee SDK", "启动开屏定时器");
		
		// The ration timeout wins over defaultTimeOut when nonzero. Unlike the no-argument form,
		// this does not update the static splashTimeOut.
		if(getRation().to != 0){
			startTimer(getRation().to);
		}else{
			startTimer(defaultTimeOut); 
		}
	}
	
	/**
	 * default timeOut = 8000
	 */
	public void startTimer() {
		// With to = 0 the request timer fires after 8000 ms, and with to = 12000 after 12000 ms.
		// The chosen value is written to the shared static timeOut.
		if(getRation().to != 0){
			timeOut = getRation().to;
		}else{
			timeOut = 8000;
		}
		startTimer(timeOut);
	}

	public void startFullTimer() {
		// Follows the same rule as startTimer(): to = 0 gives 8000 ms, otherwise the ration value.
		// It writes the shared static fullTimeOut instead.
		if(getRation().to != 0){
			fullTimeOut = getRation().to;
		}else{
			fullTimeOut = 8000;
		}
		startTimer(fullTimeOut);
	}
		
	/**
	 * with parameter
	 */
	public void startTimer(int time) {
		LannoToLog.i("adslefee SDK", "startTimer time:" + time);
		// A negative delay only logs and returns, so any timer already running stays scheduled. A
		// delay of 0 is accepted and fires at once.
		if (time < 0) {
			LannoToLog.e("adslefee SDK", "startTimer time < 0");
			return;
		}
		// Cancelling and nulling the old Timer first keeps at most one pending request-timeout
		// task, so a restart replaces the deadline rather than adding a second one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// java.util.Timer runs its task on its own background thread, so requestTimeOut is not
		// called on the Android main thread.
		timer = new Timer();
		timer.schedule(new RequestTimeOutTask(this), time);
	}
	
	// 广告过期timer
	protected void startStaleDatedTimer(long staleDatedTime) {
		// No new expiry timer starts for an ad that has already expired and is not freshly loaded.
		// For example, staleDated = true with requestSucceed = false returns here, while a new
		// success (requestSucceed = true) passes.
		if (isStaleDated() && !isRequestSucceed() ) {
			return;
		}
		// Adapters that do not separate load from show (supportLoad = false) never get an expiry
		// timer, so an ad loaded by them never reaches onStaleDatedTimeOut.
		if (!isSupportLoad()) {
			return;
		}
		LannoToLog.d("adslefee SDK", "全插屏广告开启过期timer  "+staleDatedTime);
		// Cancels any earlier expiry timer first, so only the latest delay counts. Loading twice
		// with 30000 and then 60000 leaves only the 60000 ms task.
		shoutdownStaleDatedTimer();
		staleDatedTimer = new Timer();
		staleDatedTimer.schedule(new StaleDatedTimeOutTask(this),
				staleDatedTime);
	}
	
	// 视频过期
	protected void startStaleDatedTimerVideo(long staleDatedTime) {
		// Uses the same two guards as startStaleDatedTimer, but the task scheduled below is a
		// StaleTimeoutTask instead of StaleDatedTimeOutTask.
		if (isStaleDated() && !isRequestSucceed() ) {
			return;
		}
		
		if (!isSupportLoad()) {
			return;
		}
		LannoToLog.d("adslefee SDK", "视频广告开启过期timer  "+staleDatedTime);
		shoutdownStaleDatedTimer();
		staleDatedTimer = new Timer();
		staleDatedTimer.schedule(new StaleTimeoutTask(this),
				staleDatedTime);
	}
	
	protected void onStaleDatedTimeOutVideo() {
		LannoToLog.d("adslefee SDK", "onStaleDatedTimeOutVideo");
		// Marks the ad stale before notifying the video controller, so the controller already sees
		// isStaleDated() == true during onAdExpired.
		this.setStaleDated(true);
		LannoToVideoCore adVideoHandlerCore = adslefeeVideoCoreReference
				.get();
		if (adVideoHandlerCore != null) {
			// TextUtils.isEmpty treats null and "" alike, so the controller gets the fixed
			// fallback label whenever the ration has no network name.
			String networkName = "补余";
			if(!TextUtils.isEmpty(this.getRation().nwnm)) {
				networkName = this.getRation().nwnm;
			}
			adVideoHandlerCore.onAdExpired(networkName);
		}
		adVideoHandlerCore = null;
	}

	protected void onStaleDatedTimeOut() {
		LannoToLog.d("adslefee SDK", "onStaleDatedTimeOut");
		// The interstitial version of the expiry handler: it sets the flag, then reports the
		// network name (or the same fallback label) to the interstitial controller through
		// handleStaleDated.
		this.setStaleDated(true);
		LannoToInterstitialCore adInterstitialCore = adslefeeInterstitialCoreReference
				.get();
		if (adInterstitialCore != null) {
			String networkName = "补余";
			if(!TextUtils.isEmpty(this.getRation().nwnm)) {
				networkName = this.getRation().nwnm;
			}
			adInterstitialCore.handleStaleDated(networkName);
		}
		adInterstitialCore = null;
	}
	
	protected void shoutdownStaleDatedTimer() {
		// Safe to call repeatedly: a null timer is skipped, and nulling it after cancel lets
		// startStaleDatedTimer tell that nothing is pending.
		if (staleDatedTimer != null) {
			LannoToLog.i("adslefee SDK",
					"shoutdownStaleDatedTimer");
			staleDatedTimer.cancel();
			staleDatedTimer = null;
		}
	}

	/**
	 * shoutdown timeOut timer
	 */
	public void shoutdownTimer() {
		LannoToLog.i("adslefee SDK", "shoutdownTimer");
		// Cancel also ends the Timer's background thread. Nulling the field lets startTimer create
		// a fresh Timer, because a cancelled Timer cannot schedule again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * timeOut processed
	 */
	public void requestTimeOut() {

	}

	/**
	 * Forwards the request timer firing to requestTimeOut, on the Timer's thread.
	 */
	static final class RequestTimeOutTask extends TimerTask {
		private LannoToAdapter adapter;

		RequestTimeOutTask(LannoToAdapter adapter) {
			this.adapter = adapter;
		}

		/**
		 * requestTimeOut is empty in this class, so a timeout has no effect unless a subclass
		 * overrides it. The task holds the adapter strongly until it fires or its Timer is
		 * cancelled.
		 */
		public final void run() {
			this.adapter.requestTimeOut();
		}
	}

	/**
	 * Forwards the expiry timer firing to onStaleDatedTimeOut, on the Timer's thread.
	 */
	static final class StaleDatedTimeOutTask extends TimerTask {
		private LannoToAdapter adapter;

		StaleDatedTimeOutTask(LannoToAdapter adapter) {
			this.adapter = adapter;
		}

		public final void run() {
			// Runs on the staleDatedTimer thread, so onStaleDatedTimeOut and the controller's
			// handleStaleDated run off the main thread.
			this.adapter.onStaleDatedTimeOut();
		}
	}
			
	@Override
	public Object clone() {
		LannoToAdapter o = null;
		try {
			// Object.clone gives a shallow copy only if the runtime subclass implements Cloneable.
			// Otherwise it throws, the trace is printed, and null is returned. A clone shares the
			// ration, listeners and Timer objects, and no constructor runs for it, so it is not
			// added to lefeeAdapterList.
			o = (LannoToAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}		
	
	@Override
	protected void finalize() {
		// Logs the ration's network id when the object is finalized, which happens only after
		// clearCache has removed the adapter from the static list.
		LannoToLog.v("adslefee SDK", "adslefeeAdapter finalize,type:"
				+ this.getRation().nwid);
	}

	/**
	 * 开启服务端平台标志位,true:开启服务端并且请求服务端平台，false:不开启服务端
	 */
	public boolean isS2s() {
		return s2s;
	}

	public void setS2s(boolean s2s) {
		this.s2s = s2s;
	}
	
	public boolean isSupportLoad() {
		return supportLoad;
	}

	public void setSupportLoad(boolean supportLoad) {
		this.supportLoad = supportLoad;
	}
		
	/**
	 * 得到视频广告Video控制器开关状态时候的click事件发送 true:拦截了click事件 false:没有拦截
	 */
	public boolean onInterstitialVideoSendClick() {
		// Returning false means the click was not taken over. A subclass returns true when it
		// handles the click itself.
		return false;
	}
	
	/**
	 * 得到视频广告Video控制器开关状态时候的关闭事件发送
	 */
	public void onInterstitialVideoSendCloseed() {

	}
	
	/**
	 * 得到视频广告Video控制器开关状态时候的该adapter请求结果发送 boolean isRequestSucceed:请求成功/失败
	 */
	public void onInterstitialVideoSendResult(boolean isRequestSucceed) {

	}

	/**
	 * 得到视频广告Video控制器开关状态时候的平台播放结束消息
	 */
	public void onInterstitialVideoEndSendResult() {

	}
	
	/**
	 * 发送自定义的adapter（不做兼容处理）和普通控制器（不是全插屏的）和服务端的视频广告的请求结果
	 */
	// 发送视频广告网络商播放结果
	public void sendVideoShowSucceed() {
		// Both timers are cancelled and requestSucceed cleared before the one-shot check, so a
		// repeated call still stops any expiry timer even though no event is sent again.
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		this.setRequestSucceed(false);
		// showSucceedSent also becomes true on close, end and failure, so a show reported after
		// any of those is dropped.
		if (showSucceedSent)
			return;
		showSucceedSent = true;

		// When a VideoMarker is set, it is only cleared and never called, and the video controller
		// is not notified on this path.
		if (lannoToVideoShowListener != null) {
			// 设置了adLefeeVideoShowListener时只将其置为null
			lannoToVideoShowListener = null;
		} else {
			// 当控制器接收该消息请求
			LannoToVideoCore videoCore = adslefeeVideoCoreReference
					.get();
			// The controller is reached through a WeakReference. If it has been collected, get()
			// returns null and the show event is silently dropped.
			if (videoCore != null) {
				videoCore.onShowSucceed(this.getRation());
			}
			videoCore = null;
		}
		showSucceedSent = true;
	}

	// 发送插屏网络商展现事件
	protected void sendInterstitialShowSucceed() {
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		this.setRequestSucceed(false);
		if (showSucceedSent)
			return;

		showSucceedSent = true;
		// A custom show listener receives onInterstitialShowed once and is then cleared. Otherwise
		// the interstitial controller records the show with this ration through onRationShown.
		if (lannoToInterstitialShowListener != null) {
			// 如果是自定义的插屏广告，那么adLefeeInterstitialShowListener调用了onInterstitialShowed，
			// lannoToInterstitialShowListener就置为null
			lannoToInterstitialShowListener.onInterstitialShowed();
			lannoToInterstitialShowListener = null;
		} else {
			// 当控制器接收该消息请求
			LannoToInterstitialCore adInterstitialHandlerCore = adslefeeInterstitialCoreReference
					.get();
			if (adInterstitialHandlerCore != null) {
				adInterstitialHandlerCore.onRationShown(this.getRation());
			}
			adInterstitialHandlerCore = null;
		}
		showSucceedSent = true;
	}

	// 发送插屏网络商广告请求结果
	public void sendInterstitialRequestResult(boolean isSucceed,
			long staleDatedTime) {
		// requestSucceed is set before the expiry timer starts, because startStaleDatedTimer reads
		// it. With isSucceed = true, an adapter that had expired earlier still gets a fresh timer.
		this.setRequestSucceed(isSucceed);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (adslefeeCoreListener != null) {
			if (isSucceed) {
				// Reports success with the ration's nwid. The first argument is always passed as
				// null here.
				adslefeeCoreListener.requestAdSuccess(null, getRation().nwid);// send
																			// ration
																			// id
				if (staleDatedTime != 0) {
					// Passing 0 means the ad never expires: only a log line is written and no
					// timer starts. With 30000 the ad is marked stale 30000 ms after loading.
					startStaleDatedTimer(staleDatedTime);
				}else {
					LannoToLog.d(
							"adslefee SDK",
							getRation().nwnm+ "的timer == "+staleDatedTime+"  插屏广告无过期");
				}
			} else {
				// On failure, marking the show as sent and dropping the close listener mean that
				// no later show event and no onInterstitialEnd follow this request.
				showSucceedSent = true;
				adslefeeCoreListener.requestAdFail(null);
				adslefeeInterstitialCloseedListener = null;
			}
			// The core listener is cleared after one result, so a second call takes the path
			// below. There, a failure ends the interstitial through coreSendInterstitialEnd.
			adslefeeCoreListener = null;
			return;
		}
		if(!isSucceed){
			this.coreSendInterstitialEnd();
		}
	}

	// 发送插屏网络商广告请求结果
	public void sendInterstitialRequestResult(boolean isSucceed) {
		// Uses the ration's ato as the expiry delay, so ato = 0 loads an interstitial that never
		// expires.
		this.sendInterstitialRequestResult(isSucceed, this.getRation().ato);
	}	
	
	// 发送视频网络商广告请求结果
	public void sendVideoRequestResult(boolean isSucceed) {
		// Uses the ration's ato the same way for video, where 0 again means no expiry timer.
		this.sendVideoRequestResult(isSucceed, this.getRation().ato);
	}
	
	// 发送视频网络商广告请求结果
	public void sendVideoRequestResult(boolean isSucceed, long staleDatedTime) {
		
		// Mirrors sendInterstitialRequestResult, but starts the video expiry timer and drops or
		// ends the video close listener instead.
		this.setRequestSucceed(isSucceed);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (adslefeeCoreListener != null) {
			if (isSucceed) {
				adslefeeCoreListener.requestAdSuccess(null, getRation().nwid);// send ration id
				if (staleDatedTime != 0) {
					startStaleDatedTimerVideo(staleDatedTime);
				} else {
					LannoToLog.d(
							"adslefee SDK",
							getRation().nwnm + "的timer == "
									+ staleDatedTime + "  视频广告无过期");
				}
			} else {
				showSucceedSent = true;
				adslefeeCoreListener.requestAdFail(null);
				adslefeeVideoCloseedListener = null;
			}
			adslefeeCoreListener = null;
			return;
		}
		if (!isSucceed) {
			this.coreSendVideoEnd();
		}
	}
	
	/**
	 * 发送视频控制器自定义的adapter的奖励
	 */
	public void sendVideoReward() {
		
		if(lannoToVideoRewardListener != null) {
			lannoToVideoRewardListener.onVideoReward();
		}
		// The reward listener is cleared even when it was null, so a second sendVideoReward for
		// the same ad does nothing.
		lannoToVideoRewardListener = null;
	}
	
	/**
	 * 发送视频广告网络商的关闭结果
	 */
	public void sendVideoCloseed() {
		
		// Closing counts as the ad's final event: later show events are suppressed, and both
		// timers stop, so no expiry fires for a closed ad.
		showSucceedSent = true;
		this.setRequestSucceed(false);
		shoutdownStaleDatedTimer();
		shoutdownTimer();
		if (adslefeeVideoCloseedListener != null) {
			adslefeeVideoCloseedListener.onVideoClose();
		}
		adslefeeVideoCloseedListener = null;	
	}
	
	/**
	 * 发送插屏广告网络商的关闭结果
	 */
	public void sendInterstitialCloseed(boolean isFullAdCloseed) {
		
		showSucceedSent = true;
		this.setRequestSucceed(false);
		shoutdownStaleDatedTimer();
		shoutdownTimer();
		// Exactly one of the two close callbacks runs, chosen by isFullAdCloseed, and the listener
		// is cleared on both branches, so a second close sends nothing.
		if (isFullAdCloseed) {
			if (adslefeeInterstitialCloseedListener != null) {
				adslefeeInterstitialCloseedListener
						.onInterstitialAutomaticClosingCloseed();
			}
			adslefeeInterstitialCloseedListener = null;
		} else {
			if (adslefeeInterstitialCloseedListener != null) {
				adslefeeInterstitialCloseedListener.onInterstitialCloseed();
			}
			adslefeeInterstitialCloseedListener = null;
		}
		
	}
	// 视频网络商广告点击
	protected void sendVideoClickCount() {
		LannoToLog.d("adslefee SDK", "sendVideoClickCount");
		// Unlike most listeners here, the click listener is not cleared, so every click reaches
		// it.
		if (lannoToVideoClickListener != null) {
			lannoToVideoClickListener.onVideoClick();
		}
	}
	
	// 插屏网络商广告点击
	protected void sendInterstitialClickCount() {
		LannoToLog.d("adslefee SDK", "sendInterstitialClickCount");
		// Any exception from the listener or the controller is caught and printed, so a failing
		// click handler does not propagate to the caller.
		try {
			if (lannoToInterstitialClickListener != null) {
				// A custom click listener takes priority. The controller's countClick runs only
				// when no custom listener is set and the weakly held controller still exists.
				lannoToInterstitialClickListener.onComplete();
			} else {
				LannoToInterstitialCore adInterstitialHandlerCore = adslefeeInterstitialCoreReference
						.get();
				if (adInterstitialHandlerCore == null)
					return;
				adInterstitialHandlerCore.countClick(this.getRation());
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	//控制器接收回调[关闭插屏按钮点击]
	public boolean onClickCloseButton() {
		// Returns true only when the interstitial controller still exists and its
		// handleCloseButtonClick reports the click as handled. A collected controller gives false.
		boolean isDisposeClick = false;
		LannoToInterstitialCore adInterstitialHandlerCore = adslefeeInterstitialCoreReference
				.get();
		if (adInterstitialHandlerCore != null) {
			 isDisposeClick = adInterstitialHandlerCore.handleCloseButtonClick();
		}
		return isDisposeClick;
	}
	
	/**
	 * 加载html
	 */
	public void webviewLoadHtml(){};
	
	/**
	 * 获取横竖屏状态
	 */
	public String getReqScreenDirection() {
		return null;
	}
	// 显示广告
	public void showInterstitialAd() {
		// Same reset as startVideo: after show, isRequestSucceed() is false until a new request
		// result arrives.
		this.setRequestSucceed(false);
	};
	// 关闭广告
	public void closeInterstitialAD() {
	};

	/**
	 * 当前广告过期，请求成功时候当前ration的网络商失败调用 取消当前正在请求网络商的广告请求
	 */
	public void cancelTimer() {
		// Stops both timers and clears the success flag without calling any listener, unlike the
		// end and close methods.
		this.setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
	}

	/**
	 * 全插屏广告过期的时候，请求当前ration的网络商失败，后面没有网络商可以使用
	 */
	public void coreSendInterstitialEnd() {

		// Terminal path: suppresses later show events, stops both timers, and sends
		// onInterstitialEnd at most once because the listener is cleared.
		showSucceedSent = true;
		this.setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (adslefeeInterstitialCloseedListener != null) {
			adslefeeInterstitialCloseedListener.onInterstitialEnd();
		}
		adslefeeInterstitialCloseedListener = null;
	}
	
	/**
	 * Video counterpart of coreSendInterstitialEnd: it calls onVideoEnd once on the video close
	 * listener and clears it.
	 */
	public void coreSendVideoEnd() {

		showSucceedSent = true;
		this.setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if (adslefeeVideoCloseedListener != null) {
			adslefeeVideoCloseedListener.onVideoEnd();
		}
		adslefeeVideoCloseedListener = null;
	}
	
	/**
	 * 请求插屏广告失败
	 */
	public void coreSendInterstitialFailure() {
		// Routes through the ato-based request result. With a core listener set, that listener
		// gets requestAdFail; otherwise the interstitial ends through coreSendInterstitialEnd.
		this.sendInterstitialRequestResult(false);
	}

	/**
	 * 当前页面切换监听
	 */
	public void changeCurrentActivity() {		
	}
	
	public static final int NETWORK_TYPE_LF_PREMIUMAD = 100;
	public static final int NETWORK_TYPE_LF_TRADING = 102;
	public static final int NETWORK_TYPE_ADMOB = 300;
	public static final int NETWORK_TYPE_INMOBI = 301;
	public static final int NETWORK_TYPE_BAIDU = 302;
	public static final int NETWORK_TYPE_ADWO = 303;
	public static final int NETWORK_TYPE_DOMOB = 304;
	public static final int NETWORK_TYPE_MOBISAGE = 305;
	public static final int NETWORK_TYPE_GUANGDIANTONG = 306;
	public static final int NETWORK_TYPE_ADVIEW = 308;
	public static final int NETWORK_TYPE_ALIMAMA = 309;
	public static final int NETWORK_TYPE_UNITY = 310;
	public static final int NETWORK_TYPE_VUNGLE = 311;
	public static final int NETWORK_TYPE_CHARTBOOST = 312;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 = 81;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2 = 82;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3 = 83;

	// 1-banner,2-ICON，3-FULL
	public static final int CUSTOM_TYPE_BANNER = 1;
	public static final int CUSTOM_TYPE_ICON = 2;
	public static final int CUSTOM_TYPE_FULL = 3; // full ad
	public static final int CUSTOM_TYPE_HTML = 6; // html
	public static final int CUSTOM_TYPE_GIF = 7;

	public static final int lefee_TYPE_BANNER = 1; // lefee banner
	public static final int lefee_TYPE_ICON = 2; // lefee icon

	//Feed附加属性
	public String appid;             //下发app_id
	/**
	 * Feed fields are public and are read and written directly by subclasses and callers alongside
	 * the getters below.
	 */
	public LannoToBookNativeAdInfo info;  //自定义单个feed广告数据
	public List<LannoToBookNativeAdInfo> info_list; //自定义feed广告数据列表
	public boolean isSendRequstSuccessOrFailure = true; //feed发送请求成功或失败信息
	public LannoToBookNativeCoreListener lannoToNativeCoreListener; //feed接口回调	
	public LannoToBookNativeCoreListener getLannoToNativeCoreListener() {
		return lannoToNativeCoreListener;
	}

	public void setLannoToNativeCoreListener(
			LannoToBookNativeCoreListener nativeCoreListener) {
		lannoToNativeCoreListener = nativeCoreListener;
	}	
	
	public int bookReqW;
	public int bookReqH;	
		
	public void setAppID(String id)
	{
		appid = id;
	}	
	public String getAppID()
	{
		return appid;
	}
	
	public int getBookReqW() {
		return bookReqW;
	}

	public void setBookReqW(int bookReqW) {
		this.bookReqW = bookReqW;
	}

	public int getBookReqH() {
		return bookReqH;
	}

	public void setBookReqH(int bookReqH) {
		this.bookReqH = bookReqH;
	}
	/**
	 * Feed entry point taking a feed type. It does nothing here, so feed-capable subclasses must
	 * override it.
	 */
	public void handle(int feedType) {
				
	}
	
	public void sendOnAttachAdView(LannoToCount count,LannoToRation ration,String adId)
	{
		// Relays a feed show to the book native listener only when one is set. Otherwise the event
		// is dropped.
		if(lannoToNativeCoreListener != null) {
			lannoToNativeCoreListener.onShowSuccess(count,ration,adId);
		}		
	}
	
	public void sendonClickAd(LannoToCount count,LannoToRation ration,String adId) {
		if(lannoToNativeCoreListener != null) {
			lannoToNativeCoreListener.onClickAd(count,ration,adId);
		}		
	}
	
	/**
	 * A second, parallel set of feed fields for LannoToNativeAdInfo and LannoToNativeCoreListener,
	 * kept apart from the book native set above.
	 */
	public List<LannoToNativeAdInfo> info_list_n;
	public LannoToNativeAdInfo info_n;
	public boolean isSendRequstSuccessOrFailure_n = true; //feed发送请求成功或失败信息
	public LannoToNativeCoreListener lannoToNativeCoreListener_n; //feed接口回调	
	public LannoToNativeCoreListener getLannoToNativeCoreListener_n() {
		return lannoToNativeCoreListener_n;
	}

	public void setLannoToNativeCoreListener_n(
			LannoToNativeCoreListener nativeCoreListener) {
		lannoToNativeCoreListener_n = nativeCoreListener;
	}
	
	public void sendOnAttachAdView_Native(LannoToCount count,
			LannoToRation ration, String adId) {
		// Like the book native relays, the show and click events reach the native listener only
		// when it has been set, and the listener is not cleared afterwards.
		if (lannoToNativeCoreListener_n != null) {
			lannoToNativeCoreListener_n.onShowSuccess(count,
					ration, adId);
		}
	}

	public void sendonClickAd_Native(LannoToCount count,
			LannoToRation ration, String adId) {
		if (lannoToNativeCoreListener_n != null) {
			lannoToNativeCoreListener_n.onClickAd(count, ration,
					adId);
		}
	}

}
