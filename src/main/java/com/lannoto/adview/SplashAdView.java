/*
 * Shows one cached splash ad inside a container supplied by the caller, using values stored in a
 * per-space SharedPreferences file, and reports each stage of its life. showSplashAd reads the
 * stored fields and checks expiry and material type. It then builds either a WebView for html or
 * an ImageView with a countdown label, and posts message codes to handler (a
 * SplashMessageHandler): 1 for shown, 2 for failed, 3 to attach the view and 5 to end. A shared
 * Timer runs the jump task after the display time, and onAdClick sends click tracking, counts the
 * click once and opens the target chosen by the stored click type.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoto.controller.AdapterRegistry;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.encryption.MD5;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.splash.LannoToSplashCore;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.ImageCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 展示开屏广告类
 * 
 */
public final class SplashAdView {

	/**
	 * Set in showSplashAd when the current time in seconds has reached the stored expiry.
	 */
	private boolean expired = false;
	/**
	 * Guards reportClick so each instance counts at most one click.
	 */
	private boolean clickRecorded;
	private ImageView imageView;
	private WebView htmlView;

	/**
	 * Holds the creative and the countdown label, and is attached to adContainer when message 3 is
	 * handled.
	 */
	RelativeLayout container;

	TextView countdownView;// 跳过按钮

	ViewGroup adContainer;

	private String spacePrefix;

	/**
	 * Passed back to listener.requestAdSuccess with the success callback.
	 */
	int adIndex;

	private int spaceId;

	LannoToCoreListener listener;

	private Activity activity;

	/**
	 * A value of 1 adds the skip label to the countdown text.
	 */
	int closeMode;

	LannoToSplashCore splashCore;

	/**
	 * Expiry in seconds since the epoch; 0 fails the load at once.
	 */
	private long expireTime;

	ArrayList<String> impressionUrls;

	private ArrayList<String> downloadUrls;

	private ArrayList<String> installUrls;

	private ArrayList<String> runUrls;

	private ArrayList<String> clickUrls;

	private ArrayList<String> ctoUrls;

	String clickUrl;

	/**
	 * Chooses what openClickTarget opens: 1 web page, 2 download, 3 dial, 4 sms, 5 send-to, 6
	 * browser, 7 audio, 8 video; any other value only counts the click and closes.
	 */
	private int clickType;

	private String packageName;

	/**
	 * Read from the stored "dt" with a default of 3; countdownMillis is this value times 1000.
	 */
	int displaySeconds;

	private String deepLink;

	boolean countdownRunning = true;

	long countdownMillis;

	int elapsedSeconds;

	/**
	 * Shared with SplashClickListener and SplashMessageHandler, which cancel it; a cancelled Timer
	 * accepts no further tasks.
	 */
	Timer timer = new Timer();

	/**
	 * Holds the last task scheduled by scheduleJumpTask or scheduleAutoClose; the cancel checks
	 * treat non-null as meaning a task is pending.
	 */
	TimerTask timerTask = null;

	private String networkName;

	String statsKey;

	/**
	 * Set when playEnd is sent, so that message 5 calls playEnd only once.
	 */
	boolean jumped;

	private int materialType;

	/**
	 * For click type 1, a value of 1 opens LannoToWebView in the app; any other value uses the
	 * system browser.
	 */
	private int openMode;

	Handler mainHandler;

	LannoToCount countTracker;

	private LannoToConfigInterface configInterface;

	/**
	 * Built with the no-argument Handler constructor, so it dispatches on the looper of the thread
	 * that creates this object.
	 */
	public Handler handler = new SplashMessageHandler(this);

	public SplashAdView(ViewGroup adContainer, ViewGroup YouMiContainer, String spacePrefix, int spaceBasedId, Activity context, LannoToCoreListener listener,
			LannoToSplashCore splashCore, LannoToConfigInterface configInterface, int index) {

		this.adContainer = adContainer;
		activity = context;
		spaceId = spaceBasedId;
		this.spacePrefix = spacePrefix;
		this.listener = listener;
		this.splashCore = splashCore;
		adIndex = index;
		this.configInterface = configInterface;
		// Targets the activity's main looper whichever thread runs the constructor.
		mainHandler = new Handler(activity.getMainLooper());
		countTracker = new LannoToCount(activity);
		countTracker.setAt(this.configInterface.getadslefeeConfigCenter().getAdType());
		// Expects "lat,lng"; a value with no comma is ignored, and any parts after the second are
		// dropped.
		String latitudeAndlongitude = this.configInterface.getadslefeeConfigCenter().getLatitudeAndlongitude();
		if (!TextUtils.isEmpty(latitudeAndlongitude)) {
			String[] lns = latitudeAndlongitude.split(",");
			if (lns.length > 1) {
				countTracker.setLat(lns[0]);
				countTracker.setLng(lns[1]);
			}
		}
	}

	/**
	 * 启动adslefee开屏展示
	 */
	public void showSplashAd() {
		// Every ad field comes from the preferences file named spacePrefix + spaceId; for example,
		// prefix "s" and id 12 give the file "s12".
		SharedPreferences sp = activity.getSharedPreferences(spacePrefix + spaceId, Context.MODE_PRIVATE);
		String appid = sp.getString("adid", "");
		String sid = sp.getString("appid", "");
		String rid = sp.getString("rid", "");
		String tracks = sp.getString("tracks", "");
		int sendScid = sp.getInt("scid", 0);
		int sendKid = sp.getInt("kid", 0);
		int sendCiid = sp.getInt("ciid", 0);
		int sendNid = sp.getInt("nwid", 0);
		// A kid of 0 becomes an empty segment, so nwid 5, kid 0 and ciid 7 yield the key "5||7".
		String kId = sendKid == 0 ? "" : String.valueOf(sendKid);
		countTracker.setSid(sid);
		countTracker.setTracks(tracks);
		countTracker.setRid(rid);
		countTracker.setScid(sendScid);
		countTracker.getNidAndType().put(sendNid + "|" + kId + "|" +sendCiid, sendNid + "|" + kId + "|" +sendCiid);
		// The stored "adid" is added as a fourth segment only when it is non-empty, for example
		// "5||7|abc".
		if (TextUtils.isEmpty(appid)) {
			statsKey = sendNid + "|" + kId + "|"+sendCiid;
		} else {
			statsKey = sendNid + "|" + kId + "|" +sendCiid + "|" + appid;
		}
		expireTime = sp.getLong("et", 0);
		clickType = sp.getInt("ctype", 0);
		openMode = sp.getInt("op", 0);
		displaySeconds = sp.getInt("dt", 3);
		materialType = sp.getInt("mttype", 1);
		// Appending "000" multiplies by 1000: dt 3 gives "3000", which parses to 3000 ms.
		countdownMillis = Long.parseLong((String.valueOf(displaySeconds) + "000"));
		LannoToLog.e("adslefee SDK", "dt ===" + displaySeconds);
		closeMode = sp.getInt("close", 0);
		int clickflag = sp.getInt("clk", 1);

		clickUrl = sp.getString("curl", "");
		deepLink = sp.getString("dl", "");
		packageName = sp.getString("pkg", "");
		networkName = sp.getString("nwnm", "");

		// Each list is stored as a JSON array string; a missing or malformed array gives null,
		// while "[]" gives an empty list.
		impressionUrls = parseUrlList(sp.getString("imp_list", ""));

		parseUrlList(sp.getString("pclk_list", ""));

		clickUrls = parseUrlList(sp.getString("clk_list", ""));

		ctoUrls = parseUrlList(sp.getString("cto_list", ""));

		downloadUrls = parseUrlList(sp.getString("down_list", ""));

		installUrls = parseUrlList(sp.getString("install_list", ""));

		runUrls = parseUrlList(sp.getString("run_list", ""));

		String murl = sp.getString("murl", "");

		int imgState = sp.getInt("imgstate", 1);

		// An expiry of 0 fails the load but, unlike a past expiry, fires no cto tracking.
		if (expireTime == 0) {

			LannoToLog.d("adslefee SDK", "splash et: 0,过期了 ");
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
			return;
		} else {
			// Expiry is compared in seconds: with et 1000, a time of 999 shows the ad and a time
			// of 1000 counts as expired.
			long curTime = System.currentTimeMillis() / 1000;
			expired = curTime >= expireTime ? true : false;
		}

		if (!expired) {
			container = new RelativeLayout(activity);
			countdownView = new TextView(activity);

			// Material type 0 renders html, type 1 renders a cached bitmap, and any other type
			// fails.
			if (materialType == 0) {
				htmlView = new WebView(activity);
				LannoToLog.d("adslefee SDK", "开屏物料创意为html");
				String imgBase64 = ImageCacheUtil.readImageAsBase64(2, sid, murl, appid);
				String html = sp.getString("html", "");
				// Inlines the cached image by replacing every occurrence of murl in the html with
				// the base64 data.
				if (!TextUtils.isEmpty(imgBase64)) {
					LannoToLog.d("adslefee SDK", "开屏物料创意为html,图片缓存不为空，加载html缓存图片");
					html = html.replace(murl, imgBase64);
				} else {
					LannoToLog.d("adslefee SDK", "开屏物料创意为html,图片缓存为空，加载html网络图片");
				}
				// The cached image entry keyed by the MD5 of murl + appid is deleted whether or
				// not it was used.
				ImageCacheUtil.deleteImageContent(2, sid, MD5.MD5Encode(murl + appid));
				if (!TextUtils.isEmpty(html)) {

					// Success is posted before the WebView is set up; if the handler shares this
					// thread's looper, it runs only after this method returns.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					htmlView.getSettings().setJavaScriptEnabled(true);
					htmlView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					htmlView.setHorizontalScrollBarEnabled(false);
					htmlView.setVerticalScrollBarEnabled(false);
					htmlView.getSettings().setDefaultTextEncodingName("UTF-8");
					htmlView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// setLayerType is looked up by reflection at run time; any failure is
						// ignored and the default layer type stays in place.
						try {
							Method method = htmlView.getClass().getMethod("setLayerType", int.class, Paint.class);
							method.invoke(htmlView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(null), null);
						} catch (Exception e) {
						}
						htmlView.setBackgroundColor(Color.TRANSPARENT);
					} else {
						htmlView.setBackgroundColor(Color.TRANSPARENT);
					}
					htmlView.setWebViewClient(new SplashWebViewClient(this));

					// A clk of 1, which is also the default, makes the creative clickable; any
					// other value leaves it without a touch listener.
					if (clickflag == 1) {
						htmlView.setOnTouchListener(new ClickTouchListener(this));

					}
					LannoToLog.e("adslefee SDK", "开屏webview开始加载html物料");
					// With a null base URL the WebView loads the page as about:blank.
					htmlView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					container.addView(htmlView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

				} else {
					LannoToLog.i("adslefee SDK", "html is null");
					Message message = new Message();
					message.what = 2;
					message.obj = "lefee Splash ad bitMap == null.";
					handler.sendMessage(message);
				}
			} else if (materialType == 1) {
				LannoToLog.d("adslefee SDK", "开屏物料创意为img");
				LannoToLog.d("adslefee SDK", "splash imageState:  " + imgState);
				// An imgstate of 1, which is also the default, fails the load without reading the
				// cached bitmap.
				if (imgState == 1) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					imageView = new ImageView(activity);

					// The bitmap is read from the file whose name is the MD5 hex of the same
					// preferences name.
					Bitmap bitmap = loadBitmapFromCache(spacePrefix + spaceId);
					if (bitmap != null) {

						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setImageBitmap(bitmap);
						// Fades alpha in from 0 to 1 over 500 ms.
						AlphaAnimation fadeIn = new AlphaAnimation(0, 1f);
						fadeIn.setDuration(500);
						imageView.startAnimation(fadeIn);
						if (clickflag == 1) {
							imageView.setOnTouchListener(new SplashClickListener(this));
						}
						container.addView(imageView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						countdownView.setBackgroundColor(Color.argb(100, 128, 155, 173));
						countdownView.setTextColor(Color.WHITE);
						// With dt 5 and close 1 the label reads "5秒  | 跳过"; otherwise it reads
						// "5秒".
						if (closeMode == 1) {
							countdownView.setText((countdownMillis / 1000) + "秒  | 跳过");
						} else {
							countdownView.setText((countdownMillis / 1000) + "秒");
						}
						countdownView.setOnClickListener(new SkipClickListener(this));
						countdownView.setPadding(20, 20, 20, 20);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(0, 20, 20, 0);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						container.addView(countdownView, layoutParams);

						// Message 3 attaches the container on the handler's thread; after that the
						// countdown thread starts and the jump task is armed for countdownMillis.
						Message timerMessage = new Message();
						timerMessage.what = 3;
						handler.sendMessage(timerMessage);
						new SplashCountdownThread(this).start();
						scheduleJumpTask();
					} else {
						LannoToLog.i("adslefee SDK", "getBitmapFromFile is null");
						Message message = new Message();
						message.what = 2;
						message.obj = "lefee Splash ad bitMap == null.";
						handler.sendMessage(message);

					}

				}
			} else {
				// Only html (0) and image (1) creatives are shown; any other type fails the load.
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}

		} else {
			// A past expiry fails the load and still fires the cto tracking urls.
			LannoToLog.e("adslefee SDK", "lefee Splash ad expired.");
			Message message = new Message();
			message.what = 2;
			message.obj = "lefee Splash ad expired.";
			handler.sendMessage(message);
			UrlLoadThread ctoThread = new UrlLoadThread(this, ctoUrls);
			ctoThread.start();
		}
	}

	/**
	 * Schedules SplashJumpTask once on the shared timer after countdownMillis; Timer.schedule
	 * throws IllegalStateException if that timer has already been cancelled.
	 */
	final void scheduleJumpTask() {
		timerTask = new SplashJumpTask(this);
		timer.schedule(timerTask, countdownMillis);
	}

	/**
	 * 从缓存文件中读取图片
	 */
	private Bitmap loadBitmapFromCache(String id) {
		// Returns null when the file is missing or BitmapFactory cannot decode it; any exception
		// is only printed.
		String path = activity.getApplicationInfo().dataDir + "/" + LannoToUtilTool.md5Hex(id);
		Bitmap bmp = null;
		try {
			FileInputStream in = new FileInputStream(path);
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * 3秒后执行定时任务
	 */
	private void scheduleAutoClose() {
		// Uses its own Timer rather than the shared field, but stores its task in timerTask and
		// hands the new timer to that task.
		Timer timer = new Timer();
		timerTask = new CloseTimerTask(this, timer);
		timer.schedule(timerTask, 3000);
	}

	/**
	 * Returns null for empty input or any JSON error; otherwise returns one string per array
	 * element, in order.
	 */
	private static ArrayList<String> parseUrlList(String str) {
		try {
			if (!TextUtils.isEmpty(str)) {
				JSONArray jarray = new JSONArray(str);
				int length = jarray.length();
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					list.add(jarray.getString(i));
				}
				return list;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 清除缓存
	 */
	public boolean clearCache() {
		// Clears the preferences and deletes the bitmap file only when the file exists, returning
		// the delete result; when the file is absent it returns false and leaves the preferences
		// untouched.
		String path = activity.getApplicationInfo().dataDir + "/" + LannoToUtilTool.md5Hex(spacePrefix + spaceId);
		File file = new File(path);
		if (file.exists()) {
			SharedPreferences sp = activity.getSharedPreferences(spacePrefix + spaceId, Context.MODE_PRIVATE);
			sp.edit().clear().commit();
			boolean flag = file.delete();
			LannoToLog.d("adslefee SDK", "delete splash cache" + flag);
			return flag;
		} else {
			return false;
		}
	}

	/**
	 * adslefee开屏点击事件
	 * 
	 * @param splashUrl
	 *            链接地址
	 */
	public void onAdClick(String splashUrl) {
		// Does nothing when there is no activity.
		if (activity == null) {
			return;
		}
		// Click tracking urls are requested first, whether or not the target opens.
		if (clickUrls != null && clickUrls.size() > 0) {
			UrlLoadThread clickThread = new UrlLoadThread(this, clickUrls);
			clickThread.start();
		}
		try {
			// A stored deep link takes priority over splashUrl: the click is counted, the link is
			// opened and auto-close is armed.
			if (!TextUtils.isEmpty(deepLink)) {
				reportClick();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
				activity.startActivity(browserIntent);
				scheduleAutoClose();
				return;
			} else {
				openClickTarget(splashUrl, true);
			}
		} catch (Exception e) {
			// A failure inside openClickTarget(splashUrl, true) is not run again; it goes on to the
			// caller.
			if (TextUtils.isEmpty(deepLink)) {
				throw e;
			}
			// When opening the deep link fails, the click target is opened with report false,
			// since the click was counted before the failure.
			openClickTarget(splashUrl, false);
		}

	}

	/**
	 * Types 3 to 8 arm scheduleAutoClose before starting the activity, so a failed start still
	 * closes the splash; type 2 arms it after its caught attempt. reportClick itself still counts
	 * at most once.
	 */
	private void openClickTarget(String splashUrl, boolean report) {
		if (clickType == 4) {
			if (report) {
				reportClick();
			}
			scheduleAutoClose();
			try {
				Uri smsToUri = Uri.parse(splashUrl);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("sms_body", "");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad send sms error ", e);
			}

		}

		else if (clickType == 8) {
			if (report) {
				reportClick();
			}
			scheduleAutoClose();
			try {
				Intent mp4Intent = new Intent();
				mp4Intent.setAction(Intent.ACTION_VIEW);
				mp4Intent.setDataAndType(Uri.parse(splashUrl), "video/*");
				mp4Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(mp4Intent);

			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad video error ", e);
			}

		}

		else if (clickType == 7) {
			if (report) {
				reportClick();
			}
			scheduleAutoClose();
			try {
				Intent audioIntent = new Intent();
				audioIntent.setAction(Intent.ACTION_VIEW);
				audioIntent.setDataAndType(Uri.parse(splashUrl), "audio/*");
				audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(audioIntent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad audio error ", e);
			}

		}

		else if (clickType == 6) {
			if (report) {
				reportClick();
			}
			scheduleAutoClose();
			try {

				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				browserIntent.setData(Uri.parse(splashUrl));
				// Tries the stock browser package first; if that start fails, the catch block
				// retries without a package.
				browserIntent.setPackage("com.android.browser");
				activity.startActivity(browserIntent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + e);

				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				browserIntent.setData(Uri.parse(splashUrl));
				activity.startActivity(browserIntent);

			}

		}

		else if (clickType == 5) {
			if (report) {
				reportClick();
			}
			scheduleAutoClose();
			try {

				Intent sendToIntent = new Intent(Intent.ACTION_SENDTO);
				sendToIntent.setData(Uri.parse(splashUrl));// mailto
				sendToIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(sendToIntent);

			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't mail:" + e);
			}

		}

		else if (clickType == 3) {
			if (report) {
				reportClick();
			}
			scheduleAutoClose();
			try {

				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(splashUrl));
				dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(dialIntent);

			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't tel:" + e);
			}

		}

		else if (clickType == 2) {
			if (report) {
				reportClick();
			}
			try {
				// Passes the package name and the install, run and download tracking lists to the
				// download helper.
				LannoToUtilTool.startUpdateOrBrowse(0, splashUrl, "", activity, packageName, installUrls, runUrls, downloadUrls, null);// 启动下载
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't download:" + e);

			}
			scheduleAutoClose();
		}

		else if (clickType == 1) {
			if (report) {
				reportClick();
			}
			try {
				// Open mode 1 opens LannoToWebView in the app and arms no auto-close; the browser
				// path and the fallback both arm it.
				if (openMode == 1) {
					AdapterRegistry.getInstance();
					// This instance's toString() is passed to the web view as
					// "sendClickSingleton".
					String sendClickSingleton = toString();
					Intent toWebIntent = new Intent(activity, LannoToWebView.class);
					Bundle webBundle = new Bundle();
					webBundle.putString("link", splashUrl);
					webBundle.putBoolean("isSplash", true);
					webBundle.putString("sendClickSingleton", sendClickSingleton);
					toWebIntent.putExtras(webBundle);
					activity.startActivity(toWebIntent);
				} else {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(splashUrl));
					browserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					activity.startActivity(browserIntent);
					scheduleAutoClose();
				}
			} catch (Exception e) {
				// On any failure, falls back to a plain ACTION_VIEW with no fixed component.
				Uri uri = Uri.parse(splashUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				activity.startActivity(intent);
				scheduleAutoClose();
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browser:" + e);
			}

		}

		else {
			// Unknown click types, including the default 0, only count the click and arm
			// auto-close.
			if (report) {
				reportClick();
			}
			scheduleAutoClose();
		}
	}

	/**
	 * Counts the click once per instance through splashCore, using networkName and statsKey.
	 */
	private void reportClick() {
		if (!clickRecorded) {
			clickRecorded = true;
			splashCore.countClick(countTracker, networkName, statsKey);
		}
	}
}
