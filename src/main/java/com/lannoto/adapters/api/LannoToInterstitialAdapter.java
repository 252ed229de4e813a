/*
 * Loads one interstitial ad into a WebView and shows it in a full-screen dialog, then routes
 * clicks to the right Android intent. handle() checks the config, activity, scheduler and config
 * center, starts the timer, and schedules InterstitialRequestTask. That task runs loadAd(), which
 * parses the ad bean and builds HTML. The HTML is posted to the config handler, where
 * setupWebView() builds the WebView and reports a ready result with an expiry-based timeout.
 * showInterstitialAd() later wraps that WebView with a progress overlay in the dialog and fires
 * impression URLs. Touches on the WebView reach onAdClicked(), which fires click-tracking URLs
 * once per load and opens a deep link or a ctype-specific target.
 */
package com.lannoto.adapters.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lannoto.adview.LannoToShowFullScreenDialog;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.AdapterRegistry;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.interstitial.LannoToInterstitialCore;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.ImageCacheUtil;
import com.lannoto.util.ScheduledTaskRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class LannoToInterstitialAdapter extends LannoToSuperAdapter {

	/**
	 * Screen density from the calculator, used to turn the 30-unit spinner size into pixels.
	 */
	private double density;

	LannoToConfigInterface configInterface;
	public LannoToBean adBean;
	/**
	 * Set from the screen orientation in handle(); in landscape, showInterstitialAd passes the
	 * ad's height and width to the dialog in swapped order.
	 */
	private boolean isHorizontal = false;
	WebView webView;
	Activity activity;
	JSONObject jsonParams;
	LannoToShowFullScreenDialog showDialog;
	/**
	 * Dialog display time in milliseconds; stays 0 unless the bean's dt is non-zero.
	 */
	int showDuration = 0;

	private int dialogMode = 1;
	private RelativeLayout progressLayout;
	/**
	 * When useDelegate is true, showInterstitialAd forwards to delegate.currentAdapter instead of
	 * showing this adapter's own WebView.
	 */
	InterstitialAdapterListener delegate;
	/**
	 * loadAd() resets this to false, so a direct load always shows through this adapter.
	 */
	public boolean useDelegate = false;
	/**
	 * Set by requestTimeOut() and cleared at the start of each handle().
	 */
	public boolean timedOut = false;

	LannoToConfigCenter configCenter;
	/**
	 * 防止点击重复上报
	 */
	private boolean clickListPending = true;
	/**
	 * Keeps no state of its own here; the configuration and ration go to the superclass, and
	 * everything else is filled in by handle().
	 */
	public LannoToInterstitialAdapter(LannoToConfigInterface configInterface, LannoToRation ration) {
		super(configInterface, ration);
	}
	@Override
	public void handle() {
		// Each reference is checked in turn and the method returns silently on the first null, so
		// no timer is started and no result is sent in that case.
		LannoToLog.d("adslefee SDK", "LeFeeAdsInterstitialAdapter API handle");
		timedOut = false;
		configInterface = adslefeeConfigInterfaceReference.get();
		if(configInterface == null)
			return;
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if(activityReference == null)
		{
			return ;
		}
		activity = activityReference.get();
		if (activity == null) {
			return;
		}
		ScheduledTaskRunner scheduler = configInterface.getScheduler();
		if(scheduler == null)
			return ;

		configCenter = configInterface.getadslefeeConfigCenter();

		if (configCenter == null) {
			return;
		}
		// Re-armed on every load so the new ad's click-tracking list can fire once.
		clickListPending = true;
		isHorizontal = LannoToScreenCalc.getScreenIsHorizontal(activity);
		// The timer starts before the request is scheduled, so a slow load ends in
		// requestTimeOut().
		startTimer();
		density = LannoToScreenCalc.getDensity(activity);

		// A zero delay makes the request task run as soon as the scheduler picks it up, off the
		// calling thread.
		boolean started = scheduler.schedule(new com.lannoto.adapters.api.InterstitialRequestTask(this), 0, TimeUnit.SECONDS);
		if (started) {
			sendInterstitialRequestResult(false);
		}
	}
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		LannoToLog.e("adslefee SDK", "LeFee插屏  Time out");
		// Marks the adapter as timed out and reports failure to the core.
		timedOut = true;
		sendInterstitialRequestResult(false);
	}

	/**
	 * Holds a strong reference to the adapter and only calls loadAd with the requested screen
	 * direction.
	 */
	static final class InterstitialRequestTask implements Runnable
	{
		final LannoToInterstitialAdapter adapter;
		protected InterstitialRequestTask(LannoToInterstitialAdapter adapter)
		{
			this.adapter = adapter;
		}
		@Override
		public void run() {
			if (adapter != null) {
				adapter.loadAd(adapter.getReqScreenDirection());
			}
		}
	}
	/**
	 * 获取广告并生成要显示的html
	 */
	public final void loadAd(String json) {
		// Runs on the scheduler thread; only the final WebView setup is posted to the handler,
		// because views must be built on that handler's thread.
		useDelegate = false;
		adBean = parseBean(json, false);
		if (adBean == null)
		{
			sendInterstitialRequestResult(false);
			return;
		}
		// The issue report goes through the weak core reference and is skipped when the core is
		// gone.
		if(getadslefeeInterstitialCore() !=null)
		{
			LannoToInterstitialCore core = getadslefeeInterstitialCore().get();
			if(core !=null)
			{
				core.reportIssue(1, getRation(), getRibAdcout());
			}

		}
		// Shared header that clears padding and margins and link underlines, so the image fills
		// the page edge to edge.
		String strShow = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />"
				+ "<style type='text/css'>*{padding:0px;margin:0px;}"
				+ " a:link{text-decoration:none;}</style>";
		// Type 1 builds image markup, and type 0 uses the server HTML in place of the whole
		// header. Any other type keeps only the header, so the page shows no ad content.
		switch (adBean.getType())
		{
			case 1:{
				String imgurl = adBean.getMurl();//图片的路径
				if (TextUtils.isEmpty(imgurl))
				{
					sendInterstitialRequestResult(false);
					return;
				}
				String imgsrc = adBean.getMurl();
				LannoToLog.e("adslefee SDK", "缓存图片  "+imgsrc);
				try {
					LannoToLog.i("adslefee SDK", "PREMIUMAD get img cache");
					// A cached Base64 image replaces the remote URL as the img src, so the ad
					// renders without a network fetch.
					String offlineCache= ImageCacheUtil.readImageAsBase64(configCenter.getAdType(), configCenter.getAppid(), imgsrc, adBean.getAdid());
					if(offlineCache!=null)
					{
						LannoToLog.v("adslefee SDK", "PREMIUMAD imgsrc  is offlineCache");
						imgsrc = offlineCache;
					}else{
						String networkType = LannoToDeviceInfo.getNetworkType(activity);
						LannoToLog.v("adslefee SDK", "PREMIUMAD imgsrc is On-line");
						// On network type "2", which the log calls Wi-Fi, the image is downloaded
						// for later loads; this load still uses the remote URL.
						if(networkType.equals("2"))
						{
							LannoToLog.v("adslefee SDK", "wifi网络，缓存物料");
							ImageCacheUtil.downloadImage(activity, configCenter.getAdType(),  configCenter.getAppid(), imgsrc, adBean.getAdid());
						}else {
							LannoToLog.v("adslefee SDK", "不是wifi,不缓存");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The img onerror and onload attributes call the bridge registered as
				// javaScriptInterface in setupWebView; the anchor href is the bean's curl.
				strShow +=
						String.format("<a href='%s'>"
										+ "<img onerror=\"window.javaScriptInterface.lefeeImageOnError();\" onload=\"window.javaScriptInterface.lefeeImageOnload();\" width='%s' height='%s' src='%s'></img>"
										+ "</a>",
								adBean.getCurl(),
								"100%", "100%",
								imgsrc);
				break;
			}
			case 0:
				if (TextUtils.isEmpty(adBean.getHtml()))
				{
					// 请求广告html源码为空
					sendInterstitialRequestResult(false);
					return;
				}
				strShow = adBean.getHtml();
				break;
			default:
				break;
		}

		// Without a handler there is no thread to build the WebView on, so the load is reported as
		// failed.
		Handler handler = configInterface.getHandler();
		if(handler ==null)
		{
			sendInterstitialRequestResult(false);
			LannoToLog.e("adslefee SDK", "LeFeeAdsInterstitialAdapter ad handler is null");
			return ;
		}
		handler.post(new com.lannoto.adapters.api.InterstitialLoadTask(this, strShow));
	}

	/**
	 * Runs on the handler thread and passes the built HTML to setupWebView.
	 */
	static final class InterstitialLoadTask implements Runnable
	{
		final LannoToInterstitialAdapter adapter;
		final String html;
		protected InterstitialLoadTask(LannoToInterstitialAdapter adapter, String html)
		{
			this.adapter = adapter;
			this.html = html;
		}
		@Override
		public void run() {
			if (adapter != null) {
				adapter.setupWebView(html);
			}

		}
	}

	// 处理广告点击
	public final void onAdClicked(String url) {
		// Called from the touch listener on ACTION_DOWN with the bean's curl.
		if (activity == null)
		{
			return ;
		}
		if(TextUtils.isEmpty(url))
		{
			LannoToLog.e("adslefee SDK", "插屏点击后的url为空");
			return;
		}
		// clickListPending makes the click-tracking URLs fire only on the first click of a load;
		// later clicks still open the target.
		if(adBean !=null){
			if(adBean.getClk_list().size() > 0){
				if(clickListPending){
					new VclkUrlLoader(this, adBean.getClk_list(), configCenter.getUa()).start();
					clickListPending = false;
				}
			}
		}
		try {
			// A non-empty dl is tried as a deep link first. If starting it throws, the catch block
			// opens the normal target with needReportClick false, because reportClick has already
			// run.
			if (!TextUtils.isEmpty(adBean.getDl())) {
				reportClick();
				Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adBean.getDl()));
				activity.startActivity(mIntent);
				return;
			} else {
				openClickTarget(url, true);
			}
		} catch (Exception e) {
			openClickTarget(url, false);// 点击链接错误 继续执行
		}

	}

	@SuppressWarnings("deprecation")
	private void openClickTarget(String url, boolean needReportClick) {
		if (adBean !=null && adBean.getCtype() == 4)// 短信
		{
			/**打开短信*/
			if (needReportClick) {
				reportClick();
			}
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(
						Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "");
				// Failures to launch are only logged, so a device without a matching app does not
				// crash the host.
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog
						.w("adslefee SDK", "lefee ad send sms error ",
								e);
			}
		}else if(adBean !=null && adBean.getCtype() == 8){// 视频
			if (needReportClick) {
				reportClick();
			}
			try {
				Intent it = new Intent();
				it.setAction(android.content.Intent.ACTION_VIEW);
				it.setDataAndType(Uri.parse(url), "video/*");
				activity.startActivity(it);
			} catch (Exception e) {
				LannoToLog
						.w("adslefee SDK", "lefee ad video error ",
								e);
			}
		}else if(adBean !=null && adBean.getCtype() == 7)// 音频
		{
			if (needReportClick) {
				reportClick();
			}
			try {
				Intent it = new Intent();
				it.setAction(android.content.Intent.ACTION_VIEW);
				it.setDataAndType(Uri.parse(url), "audio/*");
				activity.startActivity(it);
			} catch (Exception e) {
				LannoToLog
						.w("adslefee SDK", "lefee ad audio error ",
								e);
			}
		}else if(adBean !=null && adBean.getCtype() == 6)// 系统浏览器
		{
			if (needReportClick) {
				reportClick();
			}
			try {
				Intent intent=new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// First tries the stock browser package; if that throws, the same URL is sent as a
				// plain ACTION_VIEW to any handler.
				intent.setPackage("com.android.browser");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:"+e);
				Intent intent=new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					activity.startActivity(intent);
				} catch (Exception e2) {
					LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:"+e2);
				}
			}
		}else if(adBean !=null && adBean.getCtype() == 5)// 邮件
		{
			if (needReportClick) {
				reportClick();
			}
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't mail:"+e);
			}

		}else if(adBean !=null && adBean.getCtype() == 3)// 电话
		{
			if (needReportClick) {
				reportClick();
			}
			try {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't tel:"+e);
			}
		}else if(adBean !=null && adBean.getCtype() == 2)// 下载
		{
			if (needReportClick) {
				reportClick();
			}
			try {
				// The package name and the install, run and download tracking lists are handed to
				// the utility that starts the download or browse.
				LannoToUtilTool.startUpdateOrBrowse(0, url, "", activity, adBean.getPkg(), adBean.getInstall_list(), adBean.getRun_list(),adBean.getDown_list(),null);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't download:"+e);
			}
		}else if(adBean !=null && adBean.getCtype() == 1)// 浏览器
		{
			if (needReportClick) {
				reportClick();
			}
			try {
				boolean isBrowser = false;
				// Only op == 1 opens the in-app web view activity; any other op targets the stock
				// browser activity by class name.
				if(adBean.getOp() == 1)
				{
					isBrowser = true;
				}
				if (isBrowser) {
					AdapterRegistry.getInstance();
					String singleton = this.toString();
					Intent intent = new Intent(activity, LannoToWebView.class);
					Bundle bundle =new Bundle();
					bundle.putString("link", url);
					// The adapter is stored in the registry under its toString() key, and that key
					// is passed as the sendClickSingleton extra so the web view activity can look
					// this adapter up.
					AdapterRegistry.getAdapterMap().put(singleton,this);
					bundle.putString("sendClickSingleton",singleton);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}else{
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					it.setClassName("com.android.browser","com.android.browser.BrowserActivity");
					activity.startActivity(it);
				}
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browser:"+e);
				// Fallback for both paths: a plain ACTION_VIEW that lets the system pick a
				// browser.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					activity.startActivity(it);
				} catch (Exception e2) {
					LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browse:"+e2);
				}
			}

		}
	}

	/**
	 * Counts the click through the weak core reference; does nothing once the core has been
	 * collected.
	 */
	final void reportClick()
	{
		WeakReference<LannoToInterstitialCore> interstitialcore = getadslefeeInterstitialCore();
		if (interstitialcore == null) {
			return;
		}
		LannoToInterstitialCore coreController = interstitialcore.get();
		if (coreController == null) {
			return;
		}
		coreController.countClick(getRation());
	}


	@Override
	public void clearCache() {
		LannoToLog.e("adslefee SDK", "全插屏调用clearCache");
		// Destroys the WebView before dropping the dialog reference, then lets the superclass
		// clear its own state.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		if (showDialog != null) {
			showDialog = null;
		}
		super.clearCache();
	}

	@Override
	public void webviewLoadHtml() {
		super.webviewLoadHtml();
		LannoToLog.d("adslefee SDK", "适配器 webviewLoadHtml");
		Handler handler = configInterface.getHandler();
		if(handler ==null)
		{
			sendInterstitialRequestResult(false);
			LannoToLog.e("adslefee SDK", "lefee ad handler is null");
			return ;
		}
		// Reports success 700 ms after the dialog is shown, giving the WebView time to lay out
		// first.
		handler.postDelayed(new InterstitialWebLoadTask(this), 700);
	}

	static final class InterstitialWEbLoadTask implements Runnable
	{
		final LannoToInterstitialAdapter adapter;
		protected InterstitialWEbLoadTask(LannoToInterstitialAdapter adapter)
		{
			this.adapter = adapter;
		}

		@Override
		public void run() {
			if (adapter != null) {
				adapter.sendInterstitialRequestResult(true);
			}
		}
	}
	final static class InterstitialTouchListener implements OnTouchListener
	{
		final LannoToInterstitialAdapter adapter;

		public InterstitialTouchListener(LannoToInterstitialAdapter adapter)
		{
			this.adapter = adapter;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Handles only ACTION_DOWN and only when the bean has a non-empty curl. Returning
			// false lets the WebView still receive the touch.
			if (event.getAction() == MotionEvent.ACTION_DOWN && adapter != null && adapter.adBean!=null && !TextUtils.isEmpty(adapter.adBean.getCurl())) {
				adapter.onAdClicked(adapter.adBean.getCurl());
			}
			return false;
		}
	}
	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		if (delegate != null && useDelegate) {
			if (delegate.currentAdapter != null) {
				delegate.currentAdapter.showInterstitialAd();
			}
		} else {

			if (adBean == null)
			{
				return;
			}

			// Needs the screen size and numeric width and height strings on the bean; if either is
			// missing, failure is reported and nothing is shown.
			int[] size = LannoToScreenCalc.getWidthAndHeight(activity);

			if (size == null || size.length < 2) {
				sendInterstitialRequestResult(false);
				return;
			}
			float imgWidth;
			float imgHeight;
			try {
				imgWidth = Integer.parseInt(adBean.getWidth());
				imgHeight = Integer.parseInt(adBean.getHeight());
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "get imgWAndH err:"+e);
				sendInterstitialRequestResult(false);
				return;
			}


			boolean adType = adBean.getAs() == 4;

			if (adBean.getDt() != 0)
			{
				// For example, dt = 5 gives showDuration = 5000 ms for the dialog.
				showDuration = adBean.getDt() * 1000;
			}
			ProgressBar selfProgress = new ProgressBar(activity);
			RelativeLayout layout = new RelativeLayout(activity);
			// With density 2.0 the spinner is 60 × 60 pixels, centred on a black background at
			// alpha 100 out of 255.
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
					(int) (30 * density), (int) (30 * density));
			progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setBackgroundColor(Color.BLACK);
			layout.getBackground().setAlpha(100);
			layout.addView(selfProgress, progressParams);
			progressLayout = layout;
			RelativeLayout targetLayout = new RelativeLayout(activity);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			// The progress layout is added before the WebView, so the transparent WebView draws
			// above the spinner and covers it once content paints.
			if (progressLayout != null) {
				targetLayout.addView(progressLayout, layoutParams);
			}

			if (webView != null) {
				targetLayout.addView(webView, layoutParams);
			}
			RelativeLayout finalLayout = targetLayout;

			dialogMode = 0;
			// adType is true only when the bean's as field equals 4; the dialog receives it
			// together with dialogMode 0 and the display time.
			showDialog = new LannoToShowFullScreenDialog(activity, adType, showDuration, dialogMode, false);
			showDialog.setadslefeeAdapter(this);
			if (adType) {
				if (isHorizontal) {
					showDialog.showFullAdDialog(finalLayout, true, (int) imgHeight, (int) imgWidth, true, isHorizontal);
				} else {
					showDialog.showFullAdDialog(finalLayout, true, (int) imgWidth, (int) imgHeight, true, isHorizontal);
				}
			} else {
				if (isHorizontal) {
					showDialog.showFullAdDialog(finalLayout, true, (int) imgHeight, (int) imgWidth, true, isHorizontal);
				} else {
					showDialog.showFullAdDialog(finalLayout, true, (int) imgWidth, (int) imgHeight, true, isHorizontal);
				}

			}
			// After the dialog is up, the delayed success result is scheduled, the show is
			// reported, and the impression URLs are fired.
			webviewLoadHtml();
			sendInterstitialShowSucceed();
			if(adBean !=null){
				if(adBean.getImp_list().size() > 0){
					new VclkUrlLoader(this, adBean.getImp_list(), configCenter.getUa()).start();
				}
			}
		}
	}

	/**
	 * Reports success when the page finishes loading, in addition to the delayed result from
	 * webviewLoadHtml.
	 */
	final static class InterstitialWebViewClient extends WebViewClient {
		final LannoToInterstitialAdapter adapter;
		protected InterstitialWebViewClient(LannoToInterstitialAdapter adapter)
		{
			this.adapter = adapter;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (adapter != null) {
				adapter.sendInterstitialRequestResult(true);
			}
		}
	}
	@Override
	public void closeInterstitialAD() {
		super.closeInterstitialAD();
		LannoToLog.d("adslefee SDK", "publicCustom closeInterstitialAD");
		// Closes the dialog only if showInterstitialAd created one.
		if(showDialog !=null){
			showDialog.closeDialog();
		}
	}
	@Override
	public String getReqScreenDirection() {
		return screenDirection;
	}

	@SuppressLint("SetJavaScriptEnabled")
	void setupWebView(String strShow) {
		if (activity == null) {
			return;
		}

		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The name javaScriptInterface must match the window.javaScriptInterface calls in the img
		// markup built by loadAd.
		webView.addJavascriptInterface(new MyJavaScriptInterface(this), "javaScriptInterface");
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				// Uses reflection to switch the WebView to software layer rendering on SDK 11 and
				// above; any reflection failure is ignored and rendering stays at its default.
				Method set = webView.getClass().getMethod("setLayerType",
						int.class, Paint.class);
				int value = View.class.getField("LAYER_TYPE_SOFTWARE").getInt(
						View.class);

				// WebView.LAYER_TYPE_SOFTWARE
				set.invoke(webView, value, null);
			} catch (Exception e) {
			}
			webView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			webView.setBackgroundColor(0x00000000);
		}
		webView.setWebViewClient(new com.lannoto.adapters.api.InterstitialWebViewClient(this));
		// The touch listener is attached only when a click URL exists, so ads without curl take no
		// clicks through it.
		if (adBean != null && !TextUtils.isEmpty(adBean.getCurl())) {
			webView.setOnTouchListener(new com.lannoto.adapters.api.InterstitialTouchListener(this));
		}
		adBean.setHtml(strShow);
		// et is compared in seconds with currentTimeMillis()/1000. For example, et 1,000,100 with
		// now 1,000,040 leaves 60 s, so the timeout is 60,000 ms. A zero or past et falls back to
		// the ration's ato.
		long expireTime = adBean.getEt();
		long time = System.currentTimeMillis()/1000;
		if (expireTime == 0)// 过期时间为0时，使用配置的超时
		{
			sendInterstitialRequestResult(true, getRation().ato);// 设置timerout
			return;
		} else {
			long value = expireTime - time;
			if (value <= 0) {
				sendInterstitialRequestResult(true, getRation().ato);// 设置timerout
				return;
			} else {
				sendInterstitialRequestResult(true, value*1000);// 设置timerout
			}

		}
	}
	/**
	 * Bridge exposed to page scripts; its two methods are the targets of the img onload and
	 * onerror attributes.
	 */
	public static final class MyJavaScriptInterface {
		final LannoToInterstitialAdapter adapter;
		public MyJavaScriptInterface(LannoToInterstitialAdapter adapter) {
			this.adapter = adapter;
		}
		@JavascriptInterface
		public final void lefeeImageOnload() {
		}

		@JavascriptInterface
		public final void lefeeImageOnError() {
		}
	}
}
