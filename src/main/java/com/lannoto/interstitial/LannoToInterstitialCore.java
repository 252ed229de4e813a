/*
 * Runs the rotation of interstitial ads and its counting: picks the next ration, builds a network
 * adapter for it, tracks that adapter through request, ready, shown and ended states, and
 * schedules the next request on timers. Adapters live in a map keyed by their toString value, and
 * four key fields (requested, ready, shown, ended) hold the state; their equality pattern decides
 * whether a show call displays, waits or re-requests. Adapters call back through the core listener
 * interfaces, which move these keys and arm the next request. Counting reports run on new threads
 * with a type code: 0 for no fill, 1 for delivered, 2 for show chance, 3 for shown and 4 for
 * click. startRotate must run first, because isStopped starts true and requestNextRation does
 * nothing while it is set.
 */
package com.lannoto.interstitial;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.RationRotator;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LannoToInterstitialCore implements LannoToCoreListener,
		LannoToInterstitialCloseedListener, LannoToInterstitialShowListener {
	/**
	 * Told of every wait-flag change through setInterstitialWait; may stay null.
	 */
	private LannoToInterstitialStateListener stateListener;

	protected LannoToInterstitial interstitial;

	/**
	 * Shared count handed to every adapter built in buildAndRequestAdapter; it collects one
	 * nidAndType entry per requested ration, so it is rebuilt when a stale ready ad is dropped.
	 */
	protected LannoToCount count;

	/**
	 * True while a show call waits for an ad to become ready; requestAdSuccess then shows the ad
	 * as soon as it loads.
	 */
	private boolean isWaiting = false;

	public final void setStateListener(LannoToInterstitialStateListener stateListener) {
		this.stateListener = stateListener;
	}

	// 通知当前就绪的Adapter取消
	public final void cancelCurrentAdapter() {
		// Only the adapter under the ready key is told to cancel; the weak reference may already
		// be cleared, hence the second null check.
		if (!TextUtils.isEmpty(readyAdapterKey) && adapterMap != null) {
			WeakReference<LannoToAdapter> adapterRef = adapterMap.get(readyAdapterKey);
			if (adapterRef != null) {
				LannoToAdapter adapter = adapterRef.get();
				if (adapter != null) {
					adapter.sendAdapterCancel();
				}
			}
		}
	}

	// 设置是否进入showInterstitialAD 调用的状态 等待开屏播放完成的状态
	public final void setInterstitialWait(boolean isWait) {
		// The listener is called on every call, even when the value does not change.
		this.isWaiting = isWait;

		// 通知状态监听
		if (stateListener != null) {
			stateListener.onInterstitialStateChange(isWaiting);
		}
	}

	// 是否是等待开屏播放完成的状态 true是  false 不是
	public final boolean isWaiting() {
		return isWaiting;
	}

	/**
	 * Starts true so the first startRotate goes through; scheduleNextRation also sets it when
	 * manual refresh stops the automatic chain.
	 */
	private boolean isStopped = true;
	public final void markStopped(boolean isStopped) {
		this.isStopped = isStopped;
	}

	/**
	 * A request type equal to this value is a main request: requestNextRation then gives the
	 * rotator the current config center, and scheduleNextRation respects manual refresh for it.
	 */
	int defaultRequestType = 1;

	private int stateCode = 0;

	boolean hasClicked = false;
	boolean pendingStale = false;
	private String readyAdapterKey;
	String reqAdapterKey;
	private LannoToExtra adExtra;
	private RationRotator rationManager;
	private Timer nextRationTimer;
	private Timer screenPollTimer;

	/**
	 * Adapters are held only weakly, so any entry may return null from get() once the adapter is
	 * no longer referenced elsewhere.
	 */
	LinkedHashMap<String, WeakReference<LannoToAdapter>> adapterMap;
	private String impAdapterKey;
	private String endAdapterKey;
	boolean screenUnlocked;
	private Timer thirtyMinutesTimer;
	private TimerTask thirtyMinutesTask;

	public LannoToInterstitialCore(LannoToInterstitial interstitial) {
		this.interstitial = interstitial;
		rationManager = new RationRotator(interstitial.getadslefeeConfigCenter());
		adapterMap = new LinkedHashMap<String, WeakReference<LannoToAdapter>>();
		// adExtra must be set before initCount, which reads its tracks.
		adExtra = interstitial.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
		initCount();
	}

	public final void initCount() {
		// A new count has no nidAndType entries, so the reports guarded by size() > 0 stay silent
		// until buildAndRequestAdapter adds one.
		count = new LannoToCount(interstitial.activityReference.get());
		count.setAt(interstitial.configCenter.getAdType());
		count.setSid(interstitial.configCenter.getAppid());
		count.setTracks(adExtra.tracks);

		// The request id joins the app id, the device id from getIDByMAC and the current time in
		// milliseconds, so each initCount call gives a new id.
		count.setRid(interstitial.configCenter.getAppid()
				+ LannoToDeviceInfo.getIDByMAC(interstitial.getActivityReference().get())
				+ System.currentTimeMillis());
		String latlongStr = interstitial.configCenter.getLatitudeAndlongitude();
		// 当app进行设置了latlonStr 则将经纬度传给后台
		if (!TextUtils.isEmpty(latlongStr)) {
			// The setting is read as "lat,lng": "31.2,121.5" gives lat "31.2" and lng "121.5"; a
			// value without a comma sets neither.
			String[] strs = latlongStr.split(",");
			if (strs.length > 1) {
				count.setLat(strs[0]);
				count.setLng(strs[1]);
			}
		}
	}

	final void resetRefreshTimer() {
		LannoToLog.e("adslefee SDK", "initThirtyMinutesRefreshTimer");
		// A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is always created
		// here.
		if (thirtyMinutesTimer != null) {
			cancelRefreshTimer();
			thirtyMinutesTimer = null;
		}
		thirtyMinutesTimer = new Timer();
	}

	final TimerTask createRefreshTask() {
		LannoToLog.e("adslefee SDK", "initThirtyMinutesRefreshTimerTask");
		// Any earlier task is cancelled first, so only the newest refresh task can fire.
		if (thirtyMinutesTask != null) {
			cancelRefreshTask();
			thirtyMinutesTask = null;
		}
		thirtyMinutesTask = new RefreshTimerTask(this);
		return thirtyMinutesTask;
	}

	public final void destroyRefreshTimers() {
		LannoToLog.e("adslefee SDK", "destroyThirtyMinutesRefresh");

		if (thirtyMinutesTask != null) {
			cancelRefreshTask();
			thirtyMinutesTask = null;
		}

		if (thirtyMinutesTimer != null) {
			cancelRefreshTimer();
			thirtyMinutesTimer = null;
		}
	}

	final void startRefreshTimer() {
		LannoToLog.e("adslefee SDK", "banner core startThirtyMinutesRefreshTimer");

		// Nothing is scheduled unless resetRefreshTimer has created the timer first.
		if (thirtyMinutesTimer != null) {
			if (interstitial != null) {
				try {
					// The delay is the config value rt in minutes: rt = 30 gives 30 * 60 * 1000 =
					// 1,800,000 ms, after which RefreshTimerTask runs once.
					thirtyMinutesTimer.schedule(
							createRefreshTask(),
							interstitial.configCenter.adslefeeConfigDataList
									.getCurConfigData().getExtra().rt
									* 60 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 插屏对象已不存在时，取消刷新定时器
				destroyRefreshTimers();
			}
		}
	}

	/**
	 * Cancel failures are swallowed so that teardown always finishes.
	 */
	private void cancelRefreshTimer() {
		try {
			if (thirtyMinutesTimer == null) {
				return;
			}
			thirtyMinutesTimer.cancel();
		} catch (Exception e) {
		}
	}

	private void cancelRefreshTask() {
		try {
			if (thirtyMinutesTask == null) {
				return;
			}
			thirtyMinutesTask.cancel();
		} catch (Exception e) {
		}
	}

	void requestNextRation(int requestType) {
		LannoToRation ration = null;

		// While stopped no request is made and no retry is scheduled, so rotation stays idle until
		// startRotate.
		if (isStopped) {
			LannoToLog.e("adslefee SDK", "full core is isStop");
			return;
		}
		if (rationManager == null) {
			LannoToLog.e("adslefee SDK", "full core rationManager is null");
			return;
		}
		if (!rationManager.hasValidRations()) {
			LannoToLog
					.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
			return;
		}

		boolean isMain = false;

		// 1就是表示主要的广告
		isMain = requestType == defaultRequestType ? true : false;
		// 如果是主广告的话，需要设置adslefeeConfigCenter 一个新的。
		if (isMain) {
			// Only main requests give the rotator the current config center before it picks, so a
			// config refreshed by onRefreshTimeout reaches the next main request.
			rationManager.setConfigCenter(interstitial.configCenter);
		}
		try {
			ration = rationManager.getNextRation(isMain);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "full core getNextRation err:" + e);
		}
		LannoToLog.i("adslefee SDK", "private void core ration -->" + ration);
		if (ration != null) {
			// The previous requested adapter is dropped from the map before the new ration is
			// loaded on the handler thread.
			removeCurrentAdapter();
			// 去请求下一个广告
			interstitial.handler.post(new RationLoadTask(this, ration));
		} else {
			removeCurrentAdapter();
			// The retry delay in seconds is 10, unless the ad type is 1, in which case the config
			// cycleTime is used; cycleTime 15 retries after 15000 ms.
			int cycle = 10;
			if (interstitial != null
					&& interstitial.configCenter != null) {
				if (interstitial.getadslefeeConfigCenter().getAdType() == 1) {
					cycle = interstitial.getadslefeeConfigCenter().adslefeeConfigDataList
							.getCurConfigData().getExtra().cycleTime;
				}
				if (interstitial.getListener() != null) {
					interstitial.getListener().onInterstitialFailed();
				}

				LannoToLog.i("adslefee SDK", "插屏 core countReq 请求");
				// The no-fill report (type 0) is sent only if a ration was requested earlier with
				// this count.
				if (count != null && count.getNidAndType().size() > 0) {
					Context context = null;
					if (interstitial != null) {
						context = interstitial.activityReference.get();
					}
					count.setScid(adExtra.scid);
					new Thread(
							new CountReportTask(this, count, context,
									0)).start();
				} else {
					LannoToLog
							.e("adslefee SDK",
									"插屏 core  ribAdcount == null  或者 getNidAndType().size ==0");
				}
				scheduleNextRation(cycle * 1000, defaultRequestType);
			}
		}
	}

	// 目前请求广告失败的话，就走这条路
	@Override
	public void requestAdFail(ViewGroup subViewGroup) {
		// A failed request counts as ended, and the next ration is asked for at once with type 0
		// (non-main), which scheduleNextRation sends even under manual refresh.
		endAdapterKey = reqAdapterKey;
		removeCurrentAdapter();
		scheduleNextRation(0, 0);

	}

	private void removeCurrentAdapter() {
		if (interstitial == null) {
			return;
		}
		// The entry is removed here, before the posted cleanup task runs, so later lookups of this
		// key find nothing; adapterRef is null if the key was absent.
		WeakReference<LannoToAdapter> adapterRef = adapterMap.remove(reqAdapterKey);
		Handler handler = interstitial.getHandler();
		if (handler == null) {
			return;
		}
		handler.post(new AdapterCleanupTask(this, adapterRef));
	}

	@Override
	public void requestAdSuccess(ViewGroup subViewGroup, int nwType) {
		LannoToLog.d("adslefee SDK", "core requestAdSuccess netWorkType:"
				+ nwType);
		// The adapter that just loaded becomes the ready one; the caller is assumed to be the
		// adapter under reqAdapterKey.
		readyAdapterKey = reqAdapterKey;
		LannoToLog.d("adslefee SDK", "requestAdSuccess netWorkType:"
				+ nwType + ",isWait:" + isWaiting);
		// A pending show call is served at once, before the ready callback below.
		if (isWaiting) {
			showPendingAd();
		}
		// 不支持预加载的广告在此直接返回
		if (!TextUtils.isEmpty(readyAdapterKey)) {
			WeakReference<LannoToAdapter> adapterRef = adapterMap.get(readyAdapterKey);
			if (adapterRef != null) {
				LannoToAdapter adapter = adapterRef.get();
				if (adapter != null) {
					// An adapter without preload support ends the method here, so neither the
					// delivered report nor onInterstitialReadyed is sent for it.
					if (adapter.isSupportLoad() == false) {
						return;
					}
				}
			}
		}
		if (!TextUtils.isEmpty(readyAdapterKey)) {
			WeakReference<LannoToAdapter> adapterRef = adapterMap.get(readyAdapterKey);
			if (adapterRef != null) {
				LannoToRation currentRation = adapterRef.get().getRation();
				LannoToCount ribAdcout = adapterRef.get().getRibAdcout();
				LannoToLog.e("adslefee SDK", interstitial.configCenter.getIsJsCount()
						+ "   +++插屏+++   " + currentRation.nwid);
				// The delivered report (type 1) is skipped for the premium and trading network
				// types.
				if (currentRation.nwid != LannoToAdapter.NETWORK_TYPE_LF_PREMIUMAD
						&& currentRation.nwid != LannoToAdapter.NETWORK_TYPE_LF_TRADING) {
					reportIssue(1, currentRation, ribAdcout);
				}
			}
		}
		if (interstitial.getListener() != null) {
			interstitial.getListener().onInterstitialReadyed();
		}
		return;
	}

	@Override
	public void requestAdSuccess(ViewGroup subViewGroup, int nwType, int width,
			int height) {
		// Width and height are ignored; this overload behaves like the two-argument one.
		requestAdSuccess(subViewGroup, nwType);
	}

	@Override
	public void requestAdFailSplash(ViewGroup subViewGroup, int netWorkType,
			LannoToCount adCount) {

	}

	@Override
	public void ErrorPlayEnd(int errorCode, LannoToCount adCount) {

	}

	@Override
	public void playEnd() {

	}

	/**
	 * Called once a ration is on screen: it ends the waiting state, records the shown key and
	 * sends the shown report (type 3).
	 */
	public final void onRationShown(LannoToRation ration) {
		setInterstitialWait(false);
		LannoToLog.d("adslefee SDK", "core sendInterstitialShowSucceed ration:"
				+ ration);
		impAdapterKey = readyAdapterKey;

		if (interstitial.getListener() != null) {
			// "补余" is the fallback name when the ration has no network name.
			String adNetName = "补余";
			if (!TextUtils.isEmpty(ration.nwnm))
				adNetName = ration.nwnm;
			interstitial.getListener().onShowInterstitialScreen(adNetName);
		}
		LannoToCount ribAdcount = null;

		if (adapterMap != null && !TextUtils.isEmpty(readyAdapterKey)) {
			WeakReference<LannoToAdapter> adapterRef = adapterMap.get(readyAdapterKey);
			if (adapterRef != null) {
				if (adapterRef.get() != null) {
					if (adapterRef.get().isSupportLoad() == false) {
						LannoToLog.e("adslefee SDK",
								interstitial.configCenter.getIsJsCount()
										+ "   +++插屏+++   " + ration.nwid);
					}
					adapterRef.get().getRIBInterstitialCount();
					ribAdcount = adapterRef.get().getRibAdcout();
				}
			}
		}
		LannoToLog.e("adslefee SDK", interstitial.configCenter.getIsJsCount()
				+ "   +++插屏+++   " + ration.nwid);

		// 统计展示
		LannoToLog.i("adslefee SDK", "插屏 core 展示 ");
		if (ribAdcount != null && ribAdcount.getNidAndType().size() > 0) {
			Context context = null;
			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}
			String nidAndTypeAndWt = "";
			// The report key depends on kid: nwid 5, ciid 7, adid 9 with kid 0 gives "5||7|9", and
			// with kid 3 gives "5|3|7|9".
			if (ration.kid == 0) {
				nidAndTypeAndWt = ration.nwid + "||" + ration.ciid + "|"
						+ ration.adid;
			} else {
				nidAndTypeAndWt = ration.nwid + "|" + ration.kid + "|"
						+ ration.ciid + "|" + ration.adid;
			}
			ribAdcount.setScid(adExtra.scid);
			new Thread(new CountReportTask(this, ribAdcount, context, 3,
					nidAndTypeAndWt)).start();
		} else {
			LannoToLog.e("adslefee SDK",
					"插屏 core 展示 ribAdcount == null  或者 getNidAndType().size ==0");
		}
	}

	/**
	 * Posts ShowAdTask to the handler for the ready adapter, but only when that adapter reports a
	 * successful request; otherwise nothing happens.
	 */
	private void showPendingAd() {
		LannoToLog.e("adslefee SDK", "IC showInterstitialAD");
		if (adapterMap != null) {
			LannoToLog.d("adslefee SDK", "showInterstitialAD adapterMap not is null");
			WeakReference<LannoToAdapter> curReqWeak = adapterMap.get(readyAdapterKey);
			if (curReqWeak != null) {
				LannoToLog.d("adslefee SDK", "showInterstitialAD curReqWeak not is null");
				LannoToAdapter curReqAdapter = curReqWeak.get();
				if (curReqAdapter != null) {
					LannoToLog.d("adslefee SDK",
							"curReqAdapter.isRequestSucceed:"
									+ curReqAdapter.isRequestSucceed());
					if (curReqAdapter.isRequestSucceed()) {
						curReqAdapter.isSupportLoad();
						interstitial.handler.post(new ShowAdTask(this, curReqAdapter));
					}
				}
			}
		}
	}

	// 当请求到广告。准备好之后
	public final void showInterstitialAd(boolean isWait) {
		LannoToLog.d("adslefee SDK", "showInterstitialAD isWait：" + isWait);
		// A second show call while one is waiting only reports a show chance with a freshly built
		// count.
		if (isWaiting) {
			LannoToLog.d("adslefee SDK", "showInterstitialAD coreIsWait is true");
			reportShow(null, 2, null);
			return;
		}

		// No request exists yet, so the call waits: requestAdSuccess will show the ad when one
		// loads.
		if (TextUtils.isEmpty(reqAdapterKey)) {
			// 进入到这里来了，当点击按钮时请求广告失败。
			setInterstitialWait(isWait);
			reportShow(null, 2, null);
			LannoToLog.d("adslefee SDK", "showInterstitialAD curReqAdapterKey is null");
			return;
		}
		boolean notShow = false;
		// 当前已经播放Show了，显示了，上一次牌子还没有刷新出结果。
		if (reqAdapterKey.equals(impAdapterKey)) {
			LannoToLog.e("adslefee SDK", "curReqAdapterKey = curImpAdapterKey");
			if (impAdapterKey.equals(endAdapterKey)) {
				// 等待的广告已经播放完成了
				notShow = true;
			} else {
				reportShow(null, 2, null);
				LannoToLog.d("adslefee SDK",
						"showInterstitialAD curImpAdapterKey = curReqAdapterKey != curEndAdapterKey");
				// 牌子展示，但是还没有失败
				return;
			}
		} else {
			if (reqAdapterKey.equals(endAdapterKey)) {
				// 这个广告已经结束
			} else {
				// A ready ad that went stale (pendingStale) is not shown: it is marked ended, a
				// new main request is scheduled after 3000 ms and the count is rebuilt, dropping
				// its nidAndType entries.
				if (reqAdapterKey.equals(readyAdapterKey)) {
					// 就绪的广告已过期时，不展示并重新请求
					if (pendingStale) {
						notShow = true;
						pendingStale = false;
						// 取消原先所有的处理
						endAdapterKey = reqAdapterKey;
						if (interstitial != null) {
							scheduleNextRation(3000,
									defaultRequestType);
							count = null;
							initCount();
						}
					}
				}
			}
		}
		try {
			// With no rations configured, or if the config lookup throws, the call stops before
			// changing the waiting state.
			if (interstitial.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData()
					.getRationList() == null
					|| interstitial.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData()
							.getRationList().size() <= 0) {
				LannoToLog.d("adslefee SDK", "showInterstitialAD RationList <= 0");
				return;
			}
		} catch (Exception e) {
			LannoToLog.d("adslefee SDK", "showInterstitialAD err：" + e);
			return;
		}

		LannoToCount ribAdcout = null;
		LannoToRation ration = null;

		if (!TextUtils.isEmpty(readyAdapterKey) && adapterMap != null) {

			WeakReference<LannoToAdapter> adapterRef = adapterMap.get(readyAdapterKey);
			if (adapterRef != null) {
				if (adapterRef.get() != null) {
					// 切换就绪状态。
					adapterRef.get().sendAdapterIswait(isWait);
					ration = adapterRef.get().getRation();
					adapterRef.get().getRIBInterstitialCount();
					ribAdcout = adapterRef.get().getRibAdcout();
				}
			}
		}
		setInterstitialWait(isWait);
		LannoToLog.d("adslefee SDK", "showInterstitialAD notShow:" + notShow);
		// 展示的匹配值
		reportShow(ribAdcout, 2, ration);

		// 如果下一条已经就绪了。那么上一条到时间不播报了
		if (!notShow) {
			showPendingAd();
		}
	}

	/**
	 * Sends the click report (type 4) with the shared count, using the same key format as the
	 * other reports; the type argument is not used.
	 */
	private void reportClick(int type, LannoToRation ration) {
		if (count != null && count.getNidAndType().size() > 0) {
			Context context = null;
			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}
			String nidAndTypeAndWt = "";
			if (ration.kid == 0) {
				nidAndTypeAndWt = ration.nwid + "||" + ration.ciid + "|"
						+ ration.adid;
			} else {
				nidAndTypeAndWt = ration.nwid + "|" + ration.kid + "|"
						+ ration.ciid + "|" + ration.adid;
			}
			count.setScid(adExtra.scid);
			new Thread(new CountReportTask(this, count, context,
					4, nidAndTypeAndWt)).start();
		} else {
			LannoToLog.e("adslefee SDK",
					"插屏 core  ribAdcount == null  或者 getNidAndType().size ==0");
		}
	}

	public void countClick(LannoToRation ration) {
		LannoToLog.d("adslefee SDK", "core countClick ration:" + ration);
		// Clicks count only against the adapter that was last shown.
		if (!TextUtils.isEmpty(impAdapterKey) && adapterMap != null
				&& !adapterMap.isEmpty()) {
			WeakReference<LannoToAdapter> adapterRef = adapterMap.get(impAdapterKey);
			LannoToCount ribAdcout = null;
			if (adapterRef != null && interstitial != null) {
				if (adapterRef.get() != null) {
					ribAdcout = adapterRef.get().getRibAdcout();
					if (interstitial.getListener() != null) {
						String realAdName = "";
						if (ration != null) {
							// The real-click callback fires on every click, but the click callback
							// and report fire once per adapter, since buildAndRequestAdapter
							// resets hasClicked.
							realAdName = ration.nwnm.equals("") ? "补余"
									: ration.nwnm;
						}
						interstitial.getListener()
								.onInterstitialRealClickAd(realAdName);

						if (!hasClicked) {
							reportClick(4, ration);
							hasClicked = true;
							interstitial.getListener().onInterstitialClickAd(
									realAdName);
						}
					} else {
						if (!hasClicked) {
							reportClick(4, ration);
							hasClicked = true;
						}
					}

				}
			}
		}
	}

	// 统计展示机会，没有Count时重新构造一个
	private void reportShow(LannoToCount ribAdcount, int type,
			LannoToRation ration) {

		LannoToLog.i("adslefee SDK", "插屏 core 展示机会 ");
		// With an adapter's count the report carries the ration key; a non-null count therefore
		// needs a non-null ration.
		if (ribAdcount != null) {
			LannoToLog.i("adslefee SDK", "插屏 core 展示机会  ribAdcount != null ");
			Context context = null;
			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}
			String nidAndTypeAndWt = "";
			if (ration.kid == 0) {
				nidAndTypeAndWt = ration.nwid + "||" + ration.ciid + "|"
						+ ration.adid;
			} else {
				nidAndTypeAndWt = ration.nwid + "|" + ration.kid + "|"
						+ ration.ciid + "|" + ration.adid;
			}
			ribAdcount.setScid(adExtra.scid);
			new Thread(new CountReportTask(this, ribAdcount, context,
					2, nidAndTypeAndWt)).start();
		} else {

			LannoToLog.e("adslefee SDK",
					"插屏 core 展示机会 ribAdcount == null  或者 getNidAndType().size ==0");
			// The fallback count has an empty request id and no nidAndType entries; it carries
			// only ad type, app id, tracks, location and scid.
			LannoToCount count = new LannoToCount(
					interstitial.activityReference.get());
			count.setAt(interstitial.configCenter.getAdType());
			count.setSid(interstitial.configCenter.getAppid());
			count.setTracks(adExtra.tracks);
			count.setRid("");

			String latlongStr = interstitial.configCenter.getLatitudeAndlongitude();

			// 当app进行设置了latlonStr 则将经纬度传给后台
			if (!TextUtils.isEmpty(latlongStr)) {
				String[] strs = latlongStr.split(",");
				if (strs.length > 1) {
					count.setLat(strs[0]);
					count.setLng(strs[1]);
				}
			}
			Context context = null;
			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}
			count.setScid(adExtra.scid);
			new Thread(new CountReportTask(this, count, context,
					2)).start();
		}
	}

	public final void reportIssue(int type, LannoToRation ration,
			LannoToCount ribAdcout) {

		LannoToLog.i("adslefee SDK", "插屏 core 下发 ");
		// Sends the delivered report (type 1), but only when the count already holds a requested
		// ration.
		if (ribAdcout != null && ribAdcout.getNidAndType().size() > 0) {
			Context context = null;
			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}
			String nidAndTypeAndWt = "";
			if (ration.kid == 0) {
				nidAndTypeAndWt = ration.nwid + "||" + ration.ciid + "|"
						+ ration.adid;
			} else {
				nidAndTypeAndWt = ration.nwid + "|" + ration.kid + "|"
						+ ration.ciid + "|" + ration.adid;
			}
			ribAdcout.setScid(adExtra.scid);
			new Thread(new CountReportTask(this, ribAdcout, context, 1,
					nidAndTypeAndWt)).start();
		} else {
			LannoToLog.e("adslefee SDK",
					"插屏 core  ribAdcount == null  或者 getNidAndType().size ==0");
		}
	}

	void scheduleNextRation(int delay, int requestType) {
		// Both pending timers are cancelled first, so only the latest schedule call can start a
		// request.
		if (nextRationTimer != null) {
			nextRationTimer.cancel();
		}
		if (screenPollTimer != null) {
			screenPollTimer.cancel();
		}

		boolean unlocked = LannoToDeviceInfo.isScreenLocked(interstitial
				.activityReference.get());
		// When isScreenLocked returns false, the request is not scheduled; ScreenLockCheckTask
		// polls every 3000 ms, starting now, and carries the delay and request type.
		if (!unlocked) {
			// 启动定时器检测屏幕状态
			LannoToLog.d("adslefee SDK", "屏幕锁屏  启动监听屏幕timer");
			screenPollTimer = new Timer();

			ScreenLockCheckTask timerTask = new ScreenLockCheckTask(this,
					delay, requestType);

			long timerDelay = 0;
			long timerPeriod = 3000L;
			screenPollTimer.schedule(timerTask, timerDelay, timerPeriod);
		} else {
			LannoToLog.d("adslefee SDK", "插屏getNextRationWithDelayAndState delay == "
					+ delay);
			try {
				// Reads as requestType == 0 || (config present && not manual refresh): non-main
				// requests always go ahead, and main requests go ahead only when automatic refresh
				// is on.
				if (requestType == 0
						|| interstitial.configCenter != null
						&& !interstitial.configCenter.isManualRefresh()) {
					nextRationTimer = new Timer();
					TimerTask rotateTask = new RotateTimerTask(this, requestType);
					nextRationTimer.schedule(rotateTask, delay);
					return;
				}
				// 手动刷新时不再自动往下走，直接停掉
				this.isStopped = true;
				return;
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"getNextRationWithDelayAndState Exception:"
								+ e.getMessage());
				// If the config check throws, the request is scheduled anyway so rotation does not
				// halt.
				nextRationTimer = new Timer();
				TimerTask rotateTask = new RotateTimerTask(this, requestType);
				nextRationTimer.schedule(rotateTask, delay);
			}

		}
	}

	public void startRotate() {
		LannoToLog.d_developer("adslefee SDK", "core startRotate");

		// Repeated calls while rotating do nothing; only a stopped core starts.
		if (!isStopped) {
			LannoToLog.e("adslefee SDK", "interstitialcore startRotate isStop is false");
			return;
		}

		isStopped = false;
		try {
			// The first request comes before the refresh timer is armed; a failure in any step is
			// logged and later steps are skipped.
			requestNextRation(defaultRequestType);
			resetRefreshTimer();
			createRefreshTask();
			startRefreshTimer();
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "full Core core err:" + e);
		}
	}

	public View onInterstitialGetView() {
		// The view is supplied by the app listener; without a listener it is null.
		if (interstitial.getListener() != null) {
			return interstitial.getListener().onInterstitialGetView();
		} else {
			return null;
		}
	}

	@Override
	public void onInterstitialCloseed() {
		LannoToLog.d("adslefee SDK", "onInterstitialCloseed");
		// Clearing the ready key makes later show calls unable to reuse the closed ad.
		readyAdapterKey = "";
		// A user close schedules the next main request after 3000 ms, which manual refresh can
		// stop.
		int requestType = defaultRequestType;
		endAdapterKey = reqAdapterKey;

		if (interstitial.getListener() != null) {
			interstitial.getListener().onInterstitialCloseAd(false);
		}
		if (interstitial != null) {
			// 开始请求下一条广告操作请求广告的操作。
			scheduleNextRation(3000, requestType);
		}
	}

	// 第一条播放成功了，上层走到下一条了，要隐藏第一条广告，那么这时要告诉上层进入了播放的状态。表明第一条播放成功
	@Override
	public void onInterstitialEnd() {
		LannoToLog.i("adslefee SDK", "InterstitialCore onInterstitialEnd");
		int requestType = defaultRequestType;
		try {
			// requestType becomes 0 only when the requested ad is ready, not yet shown, not ended,
			// and does not support preload; a type-0 request then goes ahead even under manual
			// refresh.
			if (adapterMap != null && !TextUtils.isEmpty(reqAdapterKey)
					&& !TextUtils.isEmpty(readyAdapterKey)
					&& !TextUtils.isEmpty(impAdapterKey)
					&& !TextUtils.isEmpty(endAdapterKey)) {
				if (readyAdapterKey.equals(reqAdapterKey) == true
						&& readyAdapterKey.equals(impAdapterKey) == false
						&& readyAdapterKey.equals(endAdapterKey) == false) {
					WeakReference<LannoToAdapter> adapterRef = adapterMap.get(readyAdapterKey);
					if (adapterRef != null) {
						LannoToAdapter adapter = adapterRef.get();
						if (adapter != null) {
							if (adapter.isSupportLoad() == false) {
								requestType = 0;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

		// The ending is recorded before the next request, which is scheduled with no delay.
		endAdapterKey = reqAdapterKey;

		if (interstitial != null) {
			// 开始请求下一条广告操作请求广告的操作。
			scheduleNextRation(0, requestType);
		}
	}

	@Override
	public void onInterstitialAutomaticClosingCloseed() {
		// Same as a user close, except the listener is told the close was automatic (true).
		endAdapterKey = reqAdapterKey;
		readyAdapterKey = "";
		LannoToLog.d("adslefee SDK", "onInterstitialAutomaticClosingCloseed");

		// 自动关闭
		if (interstitial.getListener() != null) {
			interstitial.getListener().onInterstitialCloseAd(true);
		}

		if (interstitial != null) {
			// 开始请求下一条广告操作请求广告的操作。
			scheduleNextRation(3000, defaultRequestType);
		}
	}

	@Override
	public void onInterstitialShowed() {

	}

	// 关闭当前请求的插屏广告
	public final void closeInterstitialAd() {
		if (adapterMap != null) {
			// Acts on the requested adapter, which may not be the ready one.
			WeakReference<LannoToAdapter> adapterRef = adapterMap.get(reqAdapterKey);
			if (adapterRef != null) {
				LannoToAdapter adapter = adapterRef.get();
				if (adapter != null) {
					adapter.closeInterstitialAD();
				}
			}
		}
	}

	// 插屏广告过期
	public final void handleStaleDated(String adName) {
		LannoToLog.e("adslefee SDK", "插屏过期了 AdName:" + adName);
		// If the listener handles the expiry, the ad is only flagged stale and no request is
		// scheduled; the next show call then drops it.
		boolean handled = false;
		if (interstitial.getListener() != null) {
			handled = interstitial.getListener().onInterstitialStaleDated(adName);
		}
		if (handled) {
			pendingStale = true;
			return;
		}
		if (interstitial != null) {
			// Under manual refresh the ad is kept but flagged stale; otherwise it is marked ended.
			// Both paths schedule a main request with no delay, which manual refresh turns into a
			// stop.
			if (interstitial.configCenter != null
					&& interstitial.configCenter.isManualRefresh()) {
				pendingStale = true;
			} else {
				endAdapterKey = reqAdapterKey;
			}
			scheduleNextRation(0, defaultRequestType);
		}
	}

	/*
	 * 当点击关闭按钮的时候
	 */
	public final boolean handleCloseButtonClick() {
		// Returns the listener's answer, or false when there is no listener.
		boolean handled = false;
		if (interstitial.getListener() != null) {
			handled = interstitial.getListener()
					.onInterstitialClickCloseButton();
		}
		return handled;
	}

	public final void handleAdvanceState() {
		// 插屏进入到了预加载状态
		pendingStale = true;
		isWaiting = false;
		if (!TextUtils.isEmpty(reqAdapterKey)) {
			// The requested ad is ready and shown but not yet ended: its adapter is moved to the
			// current activity.
			if (reqAdapterKey.equals(readyAdapterKey)
					&& reqAdapterKey.equals(impAdapterKey)) {
				// 当前已经是就绪状态了，那么准备走预加载状态，进行提示
				if (reqAdapterKey.equals(endAdapterKey) == false
						&& adapterMap != null) {
					WeakReference<LannoToAdapter> adapterRef = adapterMap
							.get(reqAdapterKey);
					if (adapterRef != null) {
						LannoToAdapter adapter = adapterRef.get();
						if (adapter != null) {
							adapter.changeCurrentActivity();
						}
					}
				}
			} else {
				// 这个广告不支持预加载，取消定时器
				if (reqAdapterKey.equals(readyAdapterKey) && adapterMap != null) {
					WeakReference<LannoToAdapter> adapterRef = adapterMap.get(reqAdapterKey);
					if (adapterRef != null) {
						LannoToAdapter adapter = adapterRef.get();
						if (adapter != null) {
							if (adapter.isSupportLoad() == false) {
								adapter.cancelTimer();
								return;
							}
						}
					}
				}

				WeakReference<LannoToAdapter> adapterRef = adapterMap.get(reqAdapterKey);
				if (adapterRef != null) {
					LannoToAdapter adapter = adapterRef.get();
					if (adapter != null) {
						// 请求成功的话结束，否则按失败处理
						if (reqAdapterKey.equals(readyAdapterKey)) {
							adapter.coreSendInterstitialEnd();
						} else {
							adapter.coreSendInterstitialFailure();
						}
					}
				}
			}
		}
	}

	// 根据配置构造Adapter并请求广告
	final void buildAndRequestAdapter(LannoToRation ration) {
		// The adapter gets a clone of the ration; a null result means no adapter exists for this
		// network.
		LannoToAdapter adapter = LannoToAdapterHelper.getNetworkAdapter(interstitial, ration.clone(), false);
		LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  "
				+ ration.nwnm + "  " + ration.nwid);
		if (adapter != null) {
			ration.clone();
			// The nidAndType key repeats the report format without adid: "5||7" for kid 0, "5|3|7"
			// for kid 3; key and value are the same string.
			if (ration.kid == 0) {
				count.getNidAndType().put(ration.nwid + "||" + ration.ciid,
						ration.nwid + "||" + ration.ciid);
			} else {
				count.getNidAndType().put(
						ration.nwid + "|" + ration.kid + "|" + ration.ciid,
						ration.nwid + "|" + ration.kid + "|" + ration.ciid);
			}
			LannoToLog.d_developer("adslefee SDK", String.format(
					"request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
					ration.key, Integer.valueOf(ration.kid),
					Integer.valueOf(ration.nwid), ration.nwnm));
			// The adapter's toString value becomes its map key and the new requested key.
			reqAdapterKey = adapter.toString();
			WeakReference<LannoToAdapter> adapterRef = new WeakReference<LannoToAdapter>(adapter);
			adapterMap.put(reqAdapterKey, adapterRef);
			adapter.setRibAdcout(count);
			adapter.setadslefeeCoreListener(this);
			adapter.setadslefeeInterstitialShowListener(this);
			adapter.setadslefeeCorePlayEndListener(this);
			adapter.setadslefeeInterstitialCloseedListener(this);
			adapter.setadslefeeInterstitialCore(this);
			// Click and stale flags are reset per new adapter, before handle() starts the request
			// and before any callback can set them.
			hasClicked = false;
			pendingStale = false;
			adapter.handle();
			return;
		}
		LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
		// With no adapter for this network, the next ration is requested at once as a non-main
		// request.
		scheduleNextRation(0, 0);
	}

	// 刷新定时器到时后，重新刷新并重启定时器
	final void onRefreshTimeout() {
		LannoToLog.e("adslefee SDK", "banner core thirtyMinutesRefreshTimeOut");
		if (interstitial != null) {
			// A config request is queued with no delay, then the refresh timer is re-armed for
			// another rt minutes.
			interstitial.scheduler.schedule(new ConfigRequestTask(interstitial), 0L, TimeUnit.SECONDS);
			resetRefreshTimer();
			createRefreshTask();
			startRefreshTimer();
			return;
		}
		destroyRefreshTimers();
	}

}
