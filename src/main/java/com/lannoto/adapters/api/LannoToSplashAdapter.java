/*
 * Loads a splash ad and caches its data for the splash view. For config ad type 2, handle builds a
 * SplashAdView, posts SplashShowTask on the config handler, and queues SplashAdRequestTask with
 * the configured width and height. applyAdBean turns the response into a bean. It counts the ad as
 * issued, then stores the bean, ration and tracking data in a SharedPreferences file named from
 * the app id, "lefee" and rationKey. It then starts a background thread to fetch the image or
 * cache the HTML. downloadImage saves the image under the app data directory and records its
 * outcome in that same file. finishSplash ends a failed attempt, and MyJavaScriptInterface relays
 * the page's image load and error events.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lannoto.adview.SplashAdView;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.splash.LannoToSplashCore;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.ScheduledTaskRunner;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LannoToSplashAdapter extends LannoToSuperAdapter {


	/**
	 * Holds the last parsed ad; applyAdBean sets it to null when parsing fails.
	 */
	public LannoToBean bean;
	LannoToConfigInterface configInterface;
	LannoToConfigCenter configCenter;
	Activity activity;
	SplashAdView adView;
	int rationKey;
	private SharedPreferences prf;
	JSONObject jsonExtra;
	private LannoToSplashCore splashCore;

	public LannoToSplashAdapter(LannoToConfigInterface configInterface,
			LannoToRation ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		LannoToLog.d("adslefee SDK", "LeFeeAdsSplashAdapter API handle");
		configInterface = adslefeeConfigInterfaceReference.get();

		if (null == configInterface) {
			
			return;
		}

		// The key is the sum of nwid and kid, for example 3 + 12 = 15, so any pairs with an equal
		// sum give the same key and preferences file name.
		rationKey = getRation().nwid + getRation().kid;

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
		// The timer starts before the ad-type check. For type 2 it is stopped again right away,
		// before the view is built.
		startTimer();
		LannoToScreenCalc.getDensity(activity);
		if (configCenter.getAdType() == 2) {
			shoutdownTimer();
			Handler handler = configInterface.getHandler();
			if (null == handler) {
				
				return;
			}
			splashCore = adslefeesplashCoreReference.get();
			if (null == splashCore) {
				
				return;
			}
			if (null == getRation()) {
				
				return;
			}

			// The view name is the app id followed by "lefee", the same prefix the preferences
			// file name uses.
			adView = new SplashAdView(configCenter.getView(), configCenter
					.getCustomView(), new StringBuilder(String.valueOf(
					configCenter.getAppid())).append("lefee").toString(),
					rationKey, activity, adslefeeCoreListener, splashCore,
					configInterface, getRation().nwid);
			// The show task is posted before the request is queued. A true result from schedule
			// ends the splash as a failure.
			handler.post(new SplashShowTask(this));
			boolean isShutdown = scheduler.schedule(new SplashAdRequestTask(
					this, configCenter.getWidth(), configCenter.getHeight()),
					0L, TimeUnit.SECONDS);
			if (isShutdown) {
				finishSplash(false);
			}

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
		LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Time out");
		finishSplash(false);
	}
	@Override
	public void onPageComplete() {
	}

	/**
	 * A null bean ends the splash as a failure before anything is counted or stored. Each value is
	 * committed on its own, so every write reaches disk synchronously before the next one.
	 */
	public final void applyAdBean(String json) {
		bean = parseBean(json, false);
		if (bean == null) {
			finishSplash(false);
			return;
		}
		splashCore.countIssued(getRibAdcout(), getRation(),1);
		prf = activity.getSharedPreferences(
				new StringBuilder(String.valueOf(configCenter.getAppid()))
						.append("lefee").append(rationKey).toString(), 0);
		prf.edit().putString("appid", configCenter.getAppid()).commit();
		prf.edit()
				.putString(
						"tracks",
						configCenter.adslefeeConfigDataList.getCurConfigData()
								.getExtra().tracks).commit();
		prf.edit()
				.putInt("scid",
						configCenter.adslefeeConfigDataList.getCurConfigData()
								.getExtra().scid).commit();
		prf.edit().putString("adid", bean.getAdid()).commit();
		
		prf.edit().putInt("ctype", bean.getCtype()).commit();
		prf.edit().putString("width",bean.getWidth()).commit();
		prf.edit().putString("height",bean.getHeight()).commit();
		prf.edit().putInt("mttype", bean.getType()).commit();
		prf.edit().putInt("op", bean.getOp()).commit();
		// A dt of 0 is stored as 3, for example a bean with dt 0 saves 3; any nonzero dt is saved
		// unchanged.
		if (bean.getDt()==0) {
			prf.edit().putInt("dt", 3).commit();
		} else {
			prf.edit().putInt("dt", bean.getDt()).commit();
		}

		prf.edit().putInt("close", bean.getClose()).commit();
		prf.edit().putInt("clk", bean.getClk()).commit();
		prf.edit().putString("curl", bean.getCurl()).commit();
		prf.edit().putString("dl", bean.getDl()).commit();
		prf.edit().putLong("et", bean.getEt()).commit();
		prf.edit().putString("pkg", bean.getPkg()).commit();
	

		prf.edit().putInt("nwid", getRation().nwid).commit();
		prf.edit().putString("nwnm", getRation().nwnm).commit();
		prf.edit().putInt("kid", getRation().kid).commit();
		prf.edit().putInt("ciid", getRation().ciid).commit();
		prf.edit().putString("rid",getRibAdcout().getRid()).commit();
		// Each list is stored as a JSON array string, for example ["u1","u2"], or as an empty
		// string when the bean's list is null.
		String imp_list = "";
		String pclk_list = "";
		String clk_list = "";
		String cto_list = "";
		String down_list = "";
		String install_list = "";
		String run_list = "";
		if(bean.getRun_list()!=null){
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < bean.getRun_list().size(); i++) {
				jsonArray.put(bean.getRun_list().get(i));
			}
			run_list = jsonArray.toString();
		}
		if(bean.getInstall_list()!=null){
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < bean.getInstall_list().size(); i++) {
				jsonArray.put(bean.getInstall_list().get(i));
			}
			install_list = jsonArray.toString();
		}
		if(bean.getDown_list()!=null){
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < bean.getDown_list().size(); i++) {
				jsonArray.put(bean.getDown_list().get(i));
			}
			down_list = jsonArray.toString();
		}
		if(bean.getCto_list()!=null){
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < bean.getCto_list().size(); i++) {
				jsonArray.put(bean.getCto_list().get(i));
			}
			cto_list = jsonArray.toString();
		}

		if(bean.getClk_list()!=null){
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < bean.getClk_list().size(); i++) {
				
					jsonArray.put(bean.getClk_list().get(i));
			}
			clk_list = jsonArray.toString();
		}

		if(bean.getImp_list()!=null){
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < bean.getImp_list().size(); i++) {
				
					jsonArray.put(bean.getImp_list().get(i));
			}
			imp_list = jsonArray.toString();
		}
		if(bean.getPclk_list()!=null){
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < bean.getPclk_list().size(); i++) {
				
					jsonArray.put(bean.getPclk_list().get(i));
			}
			pclk_list = jsonArray.toString();
		}
		prf.edit().putString("imp_list", imp_list).commit();
		prf.edit().putString("pclk_list", pclk_list).commit();
		prf.edit().putString("clk_list", clk_list).commit();
		prf.edit().putString("cto_list", cto_list).commit();
		prf.edit().putString("down_list", down_list).commit();
		prf.edit().putString("install_list", install_list).commit();
		prf.edit().putString("run_list", run_list).commit();
				
		// murl is always written, as an empty string when it is null or empty, so readers never
		// find the key missing.
		if(!TextUtils.isEmpty(bean.getMurl()))
			prf.edit().putString("murl", bean.getMurl()).commit();
		else
			prf.edit().putString("murl", "").commit();
		// Type 1 with a murl starts the image download. Type 0 stores the HTML and starts
		// HtmlCacheTask only when murl is non-empty. Any other type stops here without calling
		// finishSplash.
		if (bean.getMurl() != null&&bean.getType() == 1) {
			ImageDownloadTask imageDownloadTask = new ImageDownloadTask(this);
			Thread thread = new Thread(imageDownloadTask);
			thread.start();
			return;
		} else if (bean.getType() == 0) {

			prf.edit().putString("html", bean.getHtml()).commit();
			try {
				if(TextUtils.isEmpty(bean.getMurl())) return;
				HtmlCacheTask htmlCacheTask = new HtmlCacheTask(this);
				Thread thread = new Thread(htmlCacheTask);
				thread.start();
				return;
			} catch (Exception ex) {
				

			}

		} else {
			return;
		}

	}

	/**
	 * On success it only stops the timer. On failure, with a core listener set and a view built,
	 * it also clears the view cache and counts the request through the splash core.
	 */
	void finishSplash(boolean succeeded) {
		shoutdownTimer();
		if (adslefeeCoreListener != null && succeeded != true) {
			if (adView == null) {
				return;
			}
			adView.clearCache();
			splashCore.countRequest(getRibAdcout());
		}
	}

	/**
	 * Decodes the image and writes it as a PNG to dataDir/md5Hex(fileNameBase); the quality 100 is
	 * ignored for the lossless PNG format. Returns null on any exception.
	 */
	public final Bitmap downloadImage(String url,
			String fileNameBase) {
		Bitmap result = null;
		SharedPreferences settings = activity.getSharedPreferences(
				new StringBuilder(String.valueOf(configCenter.getAppid()))
						.append("lefee").append(rationKey).toString(), 0);
		int imgState = 1;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url)
					.openConnection();
			inputStream = connection.getInputStream();
			result = BitmapFactory.decodeStream(inputStream);
			String pathToDir = new StringBuilder(
					activity.getApplicationInfo().dataDir).append("/")
					.append(LannoToUtilTool.md5Hex(fileNameBase)).toString();
			out = new FileOutputStream(pathToDir);
			result.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			inputStream.close();
			connection.disconnect();
			LannoToLog.i("adslefee SDK", "splashAD load img ok");
			imgState = 0;
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", "splashAD network resource failed");
			imgState = 1;
			
			e.printStackTrace();
		} finally {
			// Runs in finally, so imgstate is always recorded: 0 after a successful save, 1 after
			// any failure.
			settings.edit().putInt("imgstate", imgState).commit();
			try {
				if (out != null) out.close();
				if (inputStream != null) inputStream.close();
			} catch (Exception e) {
			}
			if (connection != null) connection.disconnect();
		}
		return result;
	}

	public static final class MyJavaScriptInterface
	{

		public MyJavaScriptInterface(LannoToSplashAdapter adapter)
		{
			this.adapter = adapter;
		}

		@JavascriptInterface
		public final void lefeeImageOnload()
		{
			Handler handler = adapter.configInterface.getHandler();
			if(null == handler)
			{

				return;
			} else
			{
				// Onload hands SplashTimeoutTask to the config handler, so the task runs on that
				// handler's thread. With no handler, the event is dropped.
				handler.post(new SplashTimeoutTask(adapter));
				return;
			}
		}

		@JavascriptInterface
		public final void lefeeImageOnError()
		{
			LannoToLog.e("adslefee SDK", "image err");
			// Unlike onload, the error path calls finishSplash directly on the bridge thread.
			adapter.finishSplash(false);
		}


		final LannoToSplashAdapter adapter;
	}
}
