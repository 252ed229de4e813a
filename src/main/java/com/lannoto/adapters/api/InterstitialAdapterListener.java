/*
 * Runs a fallback chain of network rations for one interstitial request and relays each network's
 * callbacks to the interstitial adapter and its core. The constructor takes the first ration and
 * posts an AdapterBuildTask for it. Each failure fires that ration's s2s_req URLs and loads the
 * next ration. Once the list is empty, it loads the API ad from the "ad" entry of jsonParams.
 * Success, show and click fire the s2s_dev, s2s_imp and s2s_clk URLs through VclkUrlLoader. Every
 * callback that acts first checks interstitialAdapter.timedOut, so results that arrive late are
 * ignored.
 */
package com.lannoto.adapters.api;

import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.interstitial.LannoToInterstitialCloseedListener;
import com.lannoto.interstitial.LannoToInterstitialCore;
import com.lannoto.interstitial.LannoToInterstitialShowListener;
import com.lannoto.interstitial.InterstitialCallback;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 插屏事件回调类
 **/
final class InterstitialAdapterListener implements LannoToCoreListener,LannoToInterstitialCloseedListener,LannoToInterstitialShowListener,InterstitialCallback {
	// adapter对象
	final LannoToInterstitialAdapter interstitialAdapter;
	// 是否上传过点击
	private boolean clickPending;
	// adapter对象
	LannoToAdapter currentAdapter;
	// rations集合
	private ArrayList<LannoToRation> rations;

	/**
	 * rations must be non-empty, because remove(0) throws IndexOutOfBoundsException on an empty
	 * list. The field holds the caller's own list, so each removal here also shrinks it.
	 */
	public InterstitialAdapterListener(LannoToInterstitialAdapter adapter, ArrayList<LannoToRation> rations) {
		super();
		this.interstitialAdapter = adapter;
		// Starts true so the s2s_clk URLs fire only on the first onComplete; later clicks still
		// reach reportClick.
		this.clickPending = true;
		this.rations = rations;
		this.interstitialAdapter.useDelegate = true;
		loadRation(rations.remove(0),false);

	}
	/**
	 * 加载对应的adapter对象
	 * @param ration
	 *
	 */
	private  void loadRation( LannoToRation ration,boolean isSDKError) {
		// The build runs later on the config handler's thread, so loadRation returns before
		// currentAdapter is replaced.
		interstitialAdapter.configInterface.getHandler().post(new AdapterBuildTask(this, ration,false));
	}
	/**
	 * 广告请求失败的回调
	 */
	@Override
	public final void requestAdFail(ViewGroup view) {
		LannoToLog.i("adslefee SDK", "竞价广告内部SDK请求失败回调");
		if(this.interstitialAdapter.timedOut) {
			return;
		}else {
			// currentAdapter is null when the build itself returned null, and then no s2s_req
			// tracking fires.
			if (currentAdapter != null) {
				LannoToRation ration = currentAdapter.getRation();
				if (ration != null) {
					VclkUrlLoader vclkURLRedirectLoader = new VclkUrlLoader(interstitialAdapter,
							LannoToInterstitialAdapter.parseStringList(ration.s2s_req),
							interstitialAdapter.configCenter.getUa());
					vclkURLRedirectLoader.start();
				}
			}
			// With three rations, the constructor uses the first, two failures load the second and
			// third, and the third failure falls through to the API ad.
			if(rations.size() >0) {
		        loadRation(rations.remove(0),false);
			}else {
				LannoToLog.e("adslefee SDK", "SDK 请求都失败，应该请求api广告");
				try {
					//获取api返回的广告json
					String jsonStr=interstitialAdapter.jsonParams.getString("ad");
					//加载api广告
					interstitialAdapter.loadAd(jsonStr);
				} catch (Exception e) {
					// A missing "ad" key or a failing loadAd ends the chain with
					// sendInterstitialRequestResult(false).
					e.printStackTrace();
					interstitialAdapter.sendInterstitialRequestResult(false);
				}

			}
			
		}
	}
	@Override
	public final void requestAdSuccess(ViewGroup view,int t) {
		LannoToLog.i("adslefee SDK", "竞价广告内部SDK,展示回调1");
		if(this.interstitialAdapter.timedOut) {
			return;
		}else {
	
			// The success result uses the parent adapter's ration ato, not the network ration's.
			this.interstitialAdapter.sendInterstitialRequestResult(true, interstitialAdapter.getRation().ato);
			if (currentAdapter != null) {
				if (currentAdapter != null) {
					LannoToRation ration = currentAdapter.getRation();
	                if (ration != null) {
	                	VclkUrlLoader vclkURLRedirectLoader = new VclkUrlLoader(interstitialAdapter,
							LannoToInterstitialAdapter.parseStringList(ration.s2s_dev),
							interstitialAdapter.configCenter.getUa());
					vclkURLRedirectLoader.start();
	                }
				}
			}
			//SDK进行上报流程
			if(interstitialAdapter.getadslefeeInterstitialCore() !=null) {
				// The core is held through a WeakReference; if it has been collected, the report
				// is skipped.
				LannoToInterstitialCore corelistener = interstitialAdapter.getadslefeeInterstitialCore().get();
				if (corelistener != null) {
					corelistener.reportIssue(1, interstitialAdapter.getRation(),interstitialAdapter.getRibAdcout());

				}
			}
		}
	
	
	}
	/**
	 * This overload only logs and sends no request result.
	 */
	@Override
	public final void requestAdSuccess(ViewGroup view,int w, int h, int closeSize) {
		LannoToLog.i("adslefee SDK", "竞价广告内部SDK,展示回调2");
	}
	/**
	 * The splash and play-end callbacks do nothing for interstitials.
	 */
	@Override
	public void requestAdFailSplash(ViewGroup container, int closeTime, LannoToCount adcount) {
		

	}
	@Override
	public void playEnd() {
		

	}
	@Override
	public void ErrorPlayEnd(int times, LannoToCount count) {
	

	}
	@Override
	public void onInterstitialShowed() {
		//展示回调
		LannoToLog.i("adslefee SDK", "竞价广告内部SDK,onInterstitialShowed ");
		if(this.interstitialAdapter.timedOut) {
			return;
		}else {
			// Unlike the click path there is no once-only flag, so each call fires the s2s_imp
			// URLs again.
			if (currentAdapter != null) {
				LannoToRation ration = currentAdapter.getRation();
				if (ration != null) {
					VclkUrlLoader vclkURLRedirectLoader = new VclkUrlLoader(interstitialAdapter,
							LannoToInterstitialAdapter.parseStringList(ration.s2s_imp),
							interstitialAdapter.configCenter.getUa());
					vclkURLRedirectLoader.start();
				}
			}
			WeakReference<LannoToInterstitialCore> mLannoToInterstitialCore = interstitialAdapter.getadslefeeInterstitialCore();
			if (mLannoToInterstitialCore != null) {
				LannoToInterstitialCore corelistener = mLannoToInterstitialCore.get();
				if (corelistener != null) {
					corelistener.onRationShown(interstitialAdapter.getRation());
				}
			}
		}
		
		
	}
	@Override
	public void onInterstitialCloseed() {
		LannoToLog.e("adslefee SDK", "竞价广告内部SDK,onInterstitialCloseed ");
		// Close events are passed on to the core only while the request has not timed out.
		if(interstitialAdapter.timedOut) {
			return;
		}
		WeakReference<LannoToInterstitialCore> mLannoToInterstitialCore = interstitialAdapter.getadslefeeInterstitialCore();
		if (mLannoToInterstitialCore != null) {
			LannoToInterstitialCore corelistener = mLannoToInterstitialCore.get();
			if (corelistener != null) {
				corelistener.onInterstitialCloseed();
			}
		}
	}
	@Override
	public void onInterstitialAutomaticClosingCloseed() {
		LannoToLog.i("adslefee SDK", "竞价广告内部SDK,onInterstitialAutomaticClosingCloseed ");
		if(this.interstitialAdapter.timedOut) {
			return;
		}else {
			WeakReference<LannoToInterstitialCore> mLannoToInterstitialCore = interstitialAdapter.getadslefeeInterstitialCore();
			if (mLannoToInterstitialCore != null) {
				LannoToInterstitialCore corelistener = mLannoToInterstitialCore.get();
				if (corelistener != null) {
					corelistener.onInterstitialAutomaticClosingCloseed();
				}
			}
		}
		
		
	}
	@Override
	public void onInterstitialEnd() {
		LannoToLog.i("adslefee SDK", "竞价广告内部SDK,onInterstitialEnd ");

	}
	@Override
	public void onComplete() {
		// The log text says click; this callback is where interstitial clicks are tracked and
		// reported.
		LannoToLog.e("adslefee SDK", "竞价广告内部SDK,onInterstitialClick ");
		if(this.interstitialAdapter.timedOut) {
			return;
		}else {
			if (currentAdapter != null) {
				LannoToRation ration = currentAdapter.getRation();
				if (ration != null) {
					if (clickPending) {
						clickPending = false;
						VclkUrlLoader vclkURLRedirectLoader = new VclkUrlLoader(interstitialAdapter,
								LannoToInterstitialAdapter.parseStringList(ration.s2s_clk),
								interstitialAdapter.configCenter.getUa());
						vclkURLRedirectLoader.start();
					}

				}
			}
			// reportClick runs on every call, even when there is no currentAdapter or ration.
			interstitialAdapter.reportClick();
		}
		
	}


}
