/*
 * Runs a native ad request and turns the user's click on the ad into the matching Android intent.
 * handle reads the activity, scheduler, config center and request count from the weakly held
 * config interface, starts the timeout timer and queues a NativeAdRequestTask at once. The result
 * reaches the native listener only through notifyRequestResult, which stops the timer and reports
 * at most once for each request. handleClick fires the click-tracking URLs on a VclkUrlLoader,
 * then opens the deep link or dispatches on the bean's ctype in openByType. The activity,
 * configCenter and count fields are set by handle and read by these later calls, so handle must
 * run first.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.AdapterRegistry;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LannoToNativeAdapter extends LannoToSuperAdapter {


	private LannoToConfigInterface configInterface;


	LannoToConfigCenter configCenter;
	LannoToCount count;
	Activity activity;
	
	public LannoToNativeAdapter(LannoToConfigInterface configInterface, LannoToRation ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle(int adtype) {
		LannoToLog.d("adslefee SDK", "LannoToNativeAdapter API handle " + adtype);
		// Any early return below leaves the timer unstarted and reports nothing to the listener.
		configInterface = adslefeeConfigInterfaceReference.get();

		if (null == configInterface) {
			
			return;
		}
		WeakReference<Activity> contextReference = configInterface
				.getActivityReference();
		if (null == contextReference) {
			
			return;
		} 
		activity = contextReference.get();
		if (null == activity) {
		
			return;
		}
		ScheduledTaskRunner scheduler = configInterface.getScheduler();
		if (null == scheduler) {
			
			return;
		}
		configCenter = configInterface.getadslefeeConfigCenter();
		if (null == configCenter) {
			
			return;
		}

		// The count is captured here so a timeout, a shutdown and a finished request all report
		// the same object; it stays null if handle returned early.
		count = getRibAdcout();
		// The timer starts before the task is queued so that a request that never answers still
		// ends in requestTimeOut.
		startTimer();
		boolean isShutdown = scheduler.schedule(new NativeAdRequestTask(this),
				0L, TimeUnit.SECONDS);
		// A true result from schedule is treated as a shut-down runner and reported at once as a
		// failure.
		if (isShutdown) {
			LannoToLog.e("adslefee SDK", "isShutdown == true");
			notifyRequestResult(false, count);
		}

	}



	@Override
	public void clearCache() {
		
	}

	@Override
	public LannoToRation click() {
		return null;
	}

	@Override
	public void finish() {
		
	}
	@Override
	public void requestTimeOut() {
		LannoToLog.e("adslefee SDK", "LannoToNativeAdapter Time out");
		// This uses the count stored by handle, which is null if handle returned before reaching
		// it.
		notifyRequestResult(false, count);
	}
	@Override
	public void onPageComplete() {
		
	}

	/**
	 * Stops the timer first, then reports once. The _n flag is cleared after delivery, so a late
	 * timeout or a second result is dropped. If the activity is null or finishing, nothing is
	 * delivered and the flag stays set.
	 */
	public final void notifyRequestResult(boolean isSuccess, LannoToCount count) {
		shoutdownTimer();
		if (null == activity) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		if (lannoToNativeCoreListener_n == null || !isSendRequstSuccessOrFailure_n) {
			LannoToLog.e("adslefee SDK", "Do not send,isSendRequstSuccessOrFailure is "
					+ isSendRequstSuccessOrFailure);
			return;
		}
		if (isSuccess == false) {
			lannoToNativeCoreListener_n.onRequestFailure(count);
		} else {
			lannoToNativeCoreListener_n.onRequestSuccess(info_list_n, count,getRation());
		}
		isSendRequstSuccessOrFailure_n = false;

	}

	public final void handleClick(String url, LannoToBean lannoToBean) {
		if (activity == null) {
			return;
		}
		// Click tracking starts only for a bean that has at least one click URL. It uses the user
		// agent from the config center that handle stored.
		if (lannoToBean != null
				&& lannoToBean.getClk_list().size() > 0) {
			new VclkUrlLoader(this, lannoToBean.getClk_list(),
					configCenter.getUa()).start();
		}
		try {
			// A non-empty dl deep link takes precedence over the ctype routing. If starting it
			// throws, the catch retries through openByType.
			if (!TextUtils.isEmpty(lannoToBean.getDl())) {
				Uri uri = Uri.parse(lannoToBean.getDl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(it);
			} else {
				openByType(url, true,lannoToBean);
			}
		} catch (Exception e) {
			openByType(url, false, lannoToBean);
		}

	}

	private void openByType(String url, boolean isHandleClick, LannoToBean lannoToBean) {

		// The ctype value picks the intent: 4 SMS, 8 video, 7 audio, 6 map, 5 mail, 3 call, 2
		// download, 1 browser. A null bean or any other value does nothing. Each branch catches
		// its own exception, so a failed launch is only logged.
		if (lannoToBean != null && lannoToBean.getCtype() == 4) {
			// send sms
			try {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "");
				activity.startActivity(it);
			} catch (Exception ex) {
				LannoToLog.w("adslefee SDK", "lefee ad send sms error ", ex);
			}
		} else if (lannoToBean != null && lannoToBean.getCtype() == 8) {
			// video
			try {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				it.setDataAndType(uri, "video/*");
				activity.startActivity(it);
			} catch (Exception ex) {
				LannoToLog.w("adslefee SDK", "lefee ad video error ", ex);
			}
		} else if (lannoToBean != null && lannoToBean.getCtype() == 7) {
			// audio
			try {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				it.setDataAndType(uri, "audio/*");
				activity.startActivity(it);
			} catch (Exception ex) {
				LannoToLog.w("adslefee SDK", "lefee ad audio error ", ex);
			}
		} else if (lannoToBean != null && lannoToBean.getCtype() == 6) {
			// MAP
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri data = Uri.parse(url);
				// com.android.browser
				intent.setData(data);
				// The map URL is first pinned to the stock browser package. If no such app exists,
				// the catch retries without a package so any handler of the URL can open it.
				intent.setPackage("com.android.browser");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"LannoToNativeAdapter Can't map:" + e);
				Intent intent1 = new Intent();
				intent1.setAction(Intent.ACTION_VIEW);
				Uri data1 = Uri.parse(url);
				intent1.setData(data1);
				try {
					activity.startActivity(intent1);
				} catch (Exception e2) {
					LannoToLog.e("adslefee SDK",
							"LannoToNativeAdapter Can't map:" + e2);
				}
			}
		} else if (lannoToBean != null && lannoToBean.getCtype() == 5) {
			// mail
			try {
				Intent intent4 = new Intent(Intent.ACTION_SENDTO);
				intent4.setData(Uri.parse(url));
				activity.startActivity(intent4);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"LannoToNativeAdapter Can't mail:" + e);
			}
		} else if (lannoToBean != null && lannoToBean.getCtype() == 3) {
			// tel
			try {
				// ACTION_CALL can throw a SecurityException when the app lacks the call
				// permission; the catch logs it.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"LannoToNativeAdapter Can't tel:" + e);
			}
		} else if (lannoToBean != null && lannoToBean.getCtype() == 2) {
			// download
			try {
				// Passes the package name and the install, run and download tracking lists through
				// so the utility can report each stage.
				LannoToUtilTool.startUpdateOrBrowse(0,
						url, lannoToBean.getApp_name(), activity, lannoToBean.getPkg(), lannoToBean.getInstall_list(), lannoToBean.getRun_list(), lannoToBean.getDown_list(),null);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"LannoToNativeAdapter Can't download:" + e);
			}
		} else if (lannoToBean != null && lannoToBean.getCtype() == 1) {
			// browser
			try {

				// With op 1 the page opens in the in-app LannoToWebView. The adapter is registered
				// in AdapterRegistry under its toString key, and that key is passed as the
				// "sendClickSingleton" extra. Any other op targets the stock browser activity by
				// class name.
				if (lannoToBean.getOp() == 1) {
					AdapterRegistry.getInstance();
					String adapterRegistrySingleton = this.toString();
					Intent intent = new Intent(activity,
							LannoToWebView.class);
					Bundle extras = new Bundle();
					extras.putString("link", url);
					AdapterRegistry.getAdapterMap().put(
							adapterRegistrySingleton, this);
					extras.putString("sendClickSingleton",
							adapterRegistrySingleton);
					intent.putExtras(extras);
					activity.startActivity(intent);
				} else {
					Intent intent2 = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					intent2.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					activity.startActivity(intent2);

				}
			} catch (Exception e1) {
				// If the in-app or pinned browser launch fails, this falls back to a plain
				// ACTION_VIEW that any app can handle.
				Intent intent3 = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					activity.startActivity(intent3);
				} catch (Exception e2) {
					LannoToLog.e("adslefee SDK",
							"LannoToNativeAdapter Can't browse:" + e2);
				}

			}

		}

	}

}
