/*
 * Turns an API video ad into full-screen playback. handle() arms the timer and schedules a request
 * task. loadAd() parses the reply into adBean and posts the media URL to the config handler.
 * prepareVideo() builds the skip button, progress bar and video view, then either reports success
 * for a cached file or starts a background download. startVideo() hands a content view to
 * LannoToVideoActivity, clicks route through handleClick() and openAd(), and small static setters
 * let the helper classes in this package write adapter state.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lannoto.adview.LannoToWebView;
import com.lannoto.adview.MeasuredVideoView;
import com.lannoto.controller.AdapterRegistry;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.encryption.MD5;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.ScheduledTaskRunner;
import com.lannoto.video.LannoToAdapterHelper;
import com.lannoto.video.LannoToVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Subclass of LannoToSuperAdapter for API video ads: downloads and caches the
 * mp4 creative and plays it full screen.
 */
public class LannoToVideoAdapter extends LannoToSuperAdapter {
	private BitmapDrawable closeIcon;
	/**
	 * Matches one CJK unified ideograph in the range U+4E00 to U+9FA5; prepareVideo
	 * percent-encodes every match in the media URL.
	 */
	private String chinesePattern = "[\\u4e00-\\u9fa5]";
	public LannoToBean adBean;
	double density;
	Activity activity;
	Activity contextActivity;
	LannoToConfigInterface configInterface;
	LannoToConfigCenter configCenter;
	JSONObject jsonData;
	ProgressBar progressBar;
	boolean landscape = false;
	ImageButton skipButton;
	/**
	 * Milliseconds of playback left, written by VideoMessageHandler as duration minus current
	 * position.
	 */
	public int remainingMillis;
	/**
	 * Created with the adapter, so its messages run on the looper of the thread that constructed
	 * it.
	 */
	public Handler handler = new VideoMessageHandler(this);
	MeasuredVideoView videoView = null;
	boolean seeking = false;
	boolean starting = false;
	int savedPosition;
	boolean finished = false;
	WebView overlayWebView;
	BitmapDrawable overlayCloseIcon;
	ImageButton overlayCloseButton;
	LannoToExtra extra;
	/**
	 * A value of 1 allows caching when getNetworkType does not return "2"; any other value makes
	 * such a request fail.
	 */
	public int cacheWifiOnly;
	boolean firstLoad = true;
	/**
	 * Empty until prepareVideo sets it to the MD5-named file under lannoto_video on external
	 * storage.
	 */
	String cachePath = "";
	RelativeLayout container;
	boolean pageLoaded;
	boolean touched = false;

	/**
	 * Reset to true in handle() so the vclk tracking URLs are sent at most once per ad request.
	 */
	boolean clickCountPending = true;
	// read by ProgressUpdateThread on its own thread
	volatile boolean progressRunning = true;
	/**
	 * Written through setPaused; volatile like progressRunning so a write on one thread is seen by
	 * the other without locking.
	 */
	volatile boolean progressPaused = false;

	public LannoToVideoAdapter(LannoToConfigInterface configInterface,
			LannoToRation ration) {
		super(configInterface, ration);
	}

	/**
	 * Prepare an API request.
	 */
	@Override
	public void handle() {
		LannoToLog.d("adslefee SDK", "LeFeeAdsVideoAdapter API handle");

		// A new request starts with no overlay page marked as loaded.
		pageLoaded = false;

		// The config interface is held weakly; each early return below exits before startTimer, so
		// no result is sent and no timer is armed.
		this.configInterface = this.adslefeeConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}

		seeking = false;
		WeakReference<Activity> activityReference = this.configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}

		activity = activityReference.get();
		if (activity == null) {
			return;
		}

		ScheduledTaskRunner scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = this.configInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			return;
		}
		// extra supplies the default skip delay that loadAd uses when the ad gives none.
		this.extra = configCenter.adslefeeConfigDataList.getCurConfigData()
				.getExtra();

		clickCountPending = true;

		final int delay = 0;
		startTimer();

		density = LannoToScreenCalc.getDensity(activity);

		// VideoAdRequestTask runs on the config's scheduler with a delay of 0 seconds.
		boolean didSchedule = scheduler.schedule(new VideoAdRequestTask(this),
				delay, TimeUnit.SECONDS);

		if (didSchedule) {
			sendVideoRequestResult(false);
		}

	}

	/**
	 * We failed to load the ad in the allotted time. Notify the
	 * configuration.
	 */
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();

		LannoToLog.e("adslefee SDK", "LeFee video  Time out");
		this.sendVideoRequestResult(false);

		// Removes the partial download left at cachePath plus ".tmp" after the failure has been
		// reported.
		deleteCacheFile();

	}

	/**
	 * Deletes the file at cachePath + ".tmp" if it exists and logs whether it went; called on
	 * timeout and before each new setup in prepareVideo.
	 */
	private void deleteCacheFile() {

		if (!TextUtils.isEmpty(cachePath + ".tmp")) {
			File file = new File(cachePath + ".tmp");
			if (file.exists()) {
				boolean deleteResult = file.delete();
				LannoToLog.i("adslefee SDK", "LeFee video  Time out,Delete local video is "
						+ deleteResult);
			}
		}
	}

	/**
	 * Load an ad from the received JSON data.
	 * 
	 * @param data
	 *            The JSON data representing the ad to display.
	 */

	public final void loadAd(String data) {
		adBean = parseBean(data, false);

		if (adBean == null) {
			sendVideoRequestResult(false);
			return;
		}
		// A dt of 0 falls back to the configured default; if that is also 0 the skip button stays
		// hidden in startVideo and VideoMessageHandler.
		if (adBean.getDt() == 0) {
			adBean.setDt(extra.dt);
		}
		// Treats dt as seconds and converts it to milliseconds, e.g. 5 becomes 5000, to match the
		// video positions it is compared with.
		adBean.setDt(adBean.getDt() * 1000);

		// This is the config interface's handler, not this adapter's handler field.
		Handler handler = configInterface.getHandler();

		if (handler == null) {
			sendVideoRequestResult(false);
			LannoToLog.e("adslefee SDK", "LeFeeAdsVideoAdapter ad handler is null");
			return;
		}
		// AdUrlLoadTask runs on that handler's thread with the ad's media URL.
		handler.post(new AdUrlLoadTask(this, adBean.getMurl()));
	}

	/**
	 * 播放视频
	 */
	@Override
	public void startVideo() {
		super.startVideo();
		// Both views are created only by prepareVideo, so playback cannot start before that.
		if ((videoView == null) || (progressBar == null)) {
			return;
		}

		// Once starting is set, later calls return without opening a second activity.
		if (starting) {
			return;
		}
		starting = true;
		landscape = LannoToScreenCalc.getScreenIsHorizontal(activity);
		landscape = true;
		VideoContentView videoContentView = new VideoContentView(this);
		LannoToVideoActivity.startActivity(activity, videoContentView);
		
		// With dt 0 the skip button is removed from layout rather than just hidden.
		if (adBean != null && adBean.getDt() == 0) {
			if (skipButton!=null) {
				skipButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Streams the response body into filename with 8-second connect and read timeouts; returns
	 * true when the copy finishes and false on any IOException.
	 */
	public static boolean downloadVideo(String urlString, String filename) {
		HttpURLConnection con = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// 构造URL
			URL url = new URL(urlString);
			// 打开连接
			con = (HttpURLConnection) url.openConnection();

			con.setConnectTimeout(8000);

			con.setReadTimeout(8000);

			con.setDoInput(true);
			con.connect();
			// 输入流
			is = con.getInputStream();

			// 1K的数据缓冲
			byte[] bs = new byte[1024];
			// 读取到的数据长度
			int len;
			// 输出的文件流
			os = new FileOutputStream(filename);
			// 开始读取
			while ((len = is.read(bs)) > 0) {
				os.write(bs, 0, len);
			}
			// 完毕，关闭所有连接
			os.close();
			is.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// a failed read or write leaves them open above
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	// 如果遇到中文，转码
	public final void prepareVideo(String url) {

		// An empty URL returns without reporting any result.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Pattern p = Pattern.compile(chinesePattern);
		Matcher m = p.matcher(url);

		// The pattern has no groups, so only group 0, the single matched character, is replaced; a
		// URL with one CJK character ends up with that character as three %XX bytes.
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {

				try {
					url = url.replaceAll(m.group(i),
							URLEncoder.encode(m.group(i), "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// The file name is the MD5 of the encoded URL, so the same URL maps to the same cache file
		// across requests.
		cachePath = Environment.getExternalStorageDirectory()
				+ "/lannoto_video/" + MD5.MD5Encode(url);

		deleteCacheFile();
		// 关闭按钮
		skipButton = new ImageButton(activity);
		skipButton.setVisibility(View.INVISIBLE);
		skipButton.setOnClickListener(new VideoResetClickListener(this));
		FrameLayout.LayoutParams skipLayoutParams = new FrameLayout.LayoutParams(
				60, 60);

		try {
			// The icon is loaded once per adapter, from the classpath resource first and the app
			// asset second; any failure is caught and leaves the button without a background.
			if (closeIcon == null) {

				InputStream inputStream = this
						.getClass()
						.getResourceAsStream(
								"/com/lannoto/assets/mg_fullad_close.png");
				if (inputStream == null) {

					inputStream = LannoToUtilTool.openAsset(activity,
							"mg_fullad_close.png");
				}

				closeIcon = new BitmapDrawable(inputStream);
				inputStream.close();
			}
			skipLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			skipButton.setBackgroundDrawable(closeIcon);

		} catch (Exception e) {
			e.printStackTrace();
		}

		progressBar = new ProgressBar(
				activity);
		// Reflectively clears mOnlyIndeterminate so this default-style ProgressBar accepts
		// determinate progress values.
		LannoToAdapterHelper
				.setFieldValue(progressBar, "mOnlyIndeterminate", new Boolean(
						false));
		progressBar.setIndeterminate(false);

		GradientDrawable mProgressBg = new GradientDrawable();
		mProgressBg.setCornerRadius(0);
		mProgressBg.setColor(Color.parseColor("#80ffb600"));
		// The clip drawable shows the fill horizontally in proportion to the progress level.
		ClipDrawable mProgress = new ClipDrawable(mProgressBg,
				2, ClipDrawable.HORIZONTAL);
		ClipDrawable[] progressDrawables = { mProgress };

		LayerDrawable layer = new LayerDrawable(progressDrawables);

		progressBar.setProgressDrawable(layer);
		progressBar
				.setIndeterminateDrawable(activity
						.getResources()
						.getDrawable(
								android.R.drawable.progress_indeterminate_horizontal));
		progressBar.setBackgroundColor(Color.argb(100, 128, 155, 173));

		videoView = new MeasuredVideoView(activity);
		videoView.setId(1);
		container = new RelativeLayout(activity);

		MediaController mController = new MediaController(activity);
		mController.hide();
		// Only URLs containing ".mp4" or ".MP4" are accepted; on failure, execution still falls
		// through to the listener setup below.
		if (url.indexOf(".mp4") == -1 && url.indexOf(".MP4") == -1) {
			LannoToLog.d("adslefee SDK", "video 仅支持mp4格式");
			sendVideoRequestResult(false);

		} else {
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/lannoto_video/");
			if (!dir.exists()) {
				dir.mkdir();
			}

			File cachedFile = new File(cachePath);
			if (!cachedFile.exists()) {
				// Downloads on a new thread when the network type is "2" or cacheWifiOnly is 1;
				// otherwise it reports failure and nulls videoView, so a later startVideo returns
				// at once.
				if (LannoToDeviceInfo.getNetworkType(activity).equals("2")) {
					new Thread(new VideoDownloadTask(this, url, cachePath))
							.start();
				} else if (cacheWifiOnly == 1) {
					new Thread(new VideoDownloadTask(this, url, cachePath))
							.start();

				} else {
					LannoToLog.i("adslefee SDK",
							"The network is not WiFi,开发者设置非wifi不缓存广告");
					sendVideoRequestResult(false);

					videoView = null;

					return;
				}

			} else {
				LannoToLog.d("adslefee SDK", "video 本地文件存在，通知完成");

				// 本地有缓存
				long endAt = adBean.getEt();

				if (endAt == 0) {
					sendVideoRequestResult(true);

				} else {
					endAt -= (System.currentTimeMillis() / 1000);
					if (endAt <= 0) {
						sendVideoRequestResult(true);

					} else {
						sendVideoRequestResult(true, endAt * 1000);
					}
				}

			}
		}

		// Reached for both the cached path and the downloading path, but not for the non-caching
		// return above.
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
	}

	/**
	 * 处理广告点击
	 */
	public final void handleClick(String url) {
		if (activity == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			LannoToLog.e("adslefee SDK", "插屏点击后的url为空");
			return;
		}

		// s2s上报点击

		if (adBean != null) {
			// Tracking URLs go out on a VclkUrlLoader thread with the config's user agent, only
			// for the first click while clickCountPending is set.
			if (adBean.getVclk().size() > 0 && clickCountPending) {
				new VclkUrlLoader(this, adBean.getVclk(), this.configCenter.getUa())
						.start();
				clickCountPending = false;

			}
		}

		try {

			// 如果dl不为空，则跳转
			if (!TextUtils.isEmpty(adBean.getDl())) {
				sendVideoClickCount();
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(adBean.getDl()));
				activity.startActivity(intent);

				return;
			}

			openAd(url, true);

		} catch (Exception e) {

			// countClick is false here, so a deep link that failed after sendVideoClickCount is
			// not counted a second time.
			openAd(url, false);
		}

	}

	/**
	 * Chooses an intent by ctype: 4 sms, 8 video player, 7 audio player, 6 system browser package,
	 * 5 mail, 3 call, 2 download helper, 1 in-app web view or browser. A null adBean or any other
	 * ctype does nothing, and each branch counts the click first when countClick is true.
	 */
	private void openAd(String url, boolean countClick) {
		// sms
		if (adBean != null && adBean.getCtype() == 4) {
			if (countClick) {
				sendVideoClickCount();
			}

			try {
				Uri smsToUri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "");

				activity.startActivity(intent);
				return;
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad send sms error ", e);
				return;
			}

		}
		// video
		if (adBean != null && adBean.getCtype() == 8) {
			if (countClick) {
				sendVideoClickCount();
			}

			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
				activity.startActivity(intent);
				return;
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad video error ", e);
				return;
			}

		}
		// audio
		if (adBean != null && adBean.getCtype() == 7) {
			if (countClick) {
				sendVideoClickCount();
			}

			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "audio/*");
				activity.startActivity(intent);
				return;
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad audio error ", e);
				return;
			}

		}
		// browser 内置浏览器
		if (adBean != null && adBean.getCtype() == 6) {
			if (countClick) {
				sendVideoClickCount();
			}

			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.setPackage("com.android.browser");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + e);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					activity.startActivity(intent);
				} catch (Exception e2) {
					LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + e2);
				}
			}
			return;
		}
		// mail
		if (adBean != null && adBean.getCtype() == 5) {
			if (countClick) {
				sendVideoClickCount();
			}

			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't mail:" + e);
			}
			return;
		}

		// tel
		if (adBean != null && adBean.getCtype() == 3) {
			if (countClick) {
				sendVideoClickCount();
			}

			try {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't tel:" + e);
			}

			return;
		}
		// download
		if (adBean != null && adBean.getCtype() == 2) {
			if (countClick) {
				sendVideoClickCount();
			}

			try {
				LannoToUtilTool.startUpdateOrBrowse(0, url, "", activity,
						adBean.getPkg(), adBean.getInstall_list(),
						adBean.getRun_list(), adBean.getDown_list(), null);

			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't download:" + e);
			}
			return;
		}

		// browser 跳转内置浏览器,浏览器
		if (adBean != null && adBean.getCtype() == 1) {
			if (countClick) {
				sendVideoClickCount();
			}
			String registryKey = "";
			try {
				// With op 1 the adapter is put in AdapterRegistry, and the key travels in the
				// bundle so LannoToWebView can find it.
				if (adBean.getOp() == 1) {
					AdapterRegistry.getInstance();
					// this adapter is registered under its own toString() key
					registryKey = toString();

					Intent intent = new Intent(activity, LannoToWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", url);
					AdapterRegistry.getAdapterMap().put(registryKey, this);
					bundle.putString("sendClickSingleton", registryKey);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {

					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browser:" + e);

				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					activity.startActivity(intent);
				} catch (Exception e2) {
					LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browse:" + e2);
				}

			}

			return;
		}

	}

	@Override
	public void clearCache() {
		LannoToLog.e("adslefee SDK", "video s2s clearCache");
		// Drops the overlay WebView reference before the superclass clears its own state.
		if (overlayWebView != null) {
			overlayWebView = null;
		}
		super.clearCache();
	}

	@Override
	public String getReqScreenDirection() {
		return screenDirection;
	}

	/**
	 * 缓存文件超过50个时，删除排序后的最后一个文件
	 */
	public final void clearOldCache() {
		// Each call removes only one file, the last after FileModifiedComparator sorting, so a
		// folder of 53 files drops to 52.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/lannoto_video/");
		if (!dir.exists()) {
			dir.mkdir();
		} else {
			File[] files = dir.listFiles();
			int i = files.length;
			LannoToLog.e("视频缓存个数 == " + i);
			if (i > 50) {
				List<File> list = new ArrayList<File>();
				for (int j = 0; j < files.length; j++) {
					list.add(files[j]);
				}

				Collections.sort(list, new FileModifiedComparator(this));

				boolean delete = list.get(list.size() - 1).delete();
				LannoToLog.e("删除最早的视频缓存  == " + delete);

			}
		}

	}

	/**
	 * Package-level accessors let task and listener classes in this package write adapter fields;
	 * each one only assigns or forwards.
	 */
	static void setPageLoaded(LannoToVideoAdapter adapter, boolean loaded) {
		adapter.pageLoaded = loaded;
	}

	/**
	 * Writes progressRunning, the flag read by the progress thread.
	 */
	static void setPlaying(LannoToVideoAdapter adapter, boolean playing) {
		adapter.progressRunning = playing;
	}

	/**
	 * Assigns whatever view is passed, including null.
	 */
	static void clearVideoView(LannoToVideoAdapter adapter, MeasuredVideoView view) {
		adapter.videoView = view;
	}

	static void setClickReportPending(LannoToVideoAdapter adapter, boolean pending) {
		adapter.clickCountPending = pending;
	}

	static void sendRequestResultWithExpiry(LannoToVideoAdapter adapter, boolean isSucceed, long staleDatedTime) {
		adapter.sendVideoRequestResult(isSucceed, staleDatedTime);
	}

	static void loadHtml(LannoToVideoAdapter adapter, String html) {
		adapter.loadOverlayWebView(html);
	}

	static void setSeeking(LannoToVideoAdapter adapter, boolean seeking) {
		adapter.seeking = seeking;
	}

	static void setPaused(LannoToVideoAdapter adapter, boolean paused) {
		adapter.progressPaused = paused;
	}

	static void setFirstLoad(LannoToVideoAdapter adapter, boolean firstLoad) {
		adapter.firstLoad = firstLoad;
	}

	static void setTouched(LannoToVideoAdapter adapter, boolean touched) {
		adapter.touched = touched;
	}

	/**
	 * Adds a hidden WebView showing the given HTML and a hidden close button
	 * to the container.
	 */
	void loadOverlayWebView(String html) {
		// container is created in prepareVideo, so that must run first.
		if (activity == null) {
			return;
		}
		// The web view and its close button are both added invisible; nothing in this method makes
		// them visible.
		overlayWebView = new WebView(activity);
		overlayWebView.setVisibility(View.INVISIBLE);
		container.addView(overlayWebView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		overlayCloseButton = new ImageButton(activity);

		try {
			if (overlayCloseIcon == null) {

				InputStream inputStream = this
						.getClass()
						.getResourceAsStream(
								"/com/lannoto/assets/mg_fullad_close.png");
				if (inputStream == null) {

					inputStream = LannoToUtilTool.openAsset(activity,
							"mg_fullad_close.png");
				}

				overlayCloseIcon = new BitmapDrawable(inputStream);
				inputStream.close();
			}
			overlayCloseButton.setBackgroundDrawable(overlayCloseIcon);

		} catch (Exception e) {
			e.printStackTrace();
		}

		overlayCloseButton.setVisibility(View.INVISIBLE);
		overlayCloseButton.setOnClickListener(new CloseClickListener(this));
		// The button is 30 dp square with 15 dp top and right margins; at density 2.0 that is 60
		// px with 30 px margins.
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				(int) (30.0 * density), (int) (30.0 * density));
		closeLayoutParams.setMargins(0, (int) (15.0 * density),
				(int) (15.0 * density), 0);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		container.addView(overlayCloseButton, closeLayoutParams);

		overlayWebView.getSettings().setJavaScriptEnabled(true);
		overlayWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		overlayWebView.setHorizontalScrollBarEnabled(false);
		overlayWebView.setVerticalScrollBarEnabled(false);
		overlayWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// On API 11 and later, reflection switches the view to a software layer. Both branches set
		// background 0, which is fully transparent.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				// setLayerType is looked up by reflection for older SDKs
				Method method = overlayWebView.getClass().getMethod(
						"setLayerType", int.class, Paint.class);
				method.invoke(overlayWebView,
						View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
			} catch (Exception e) {
				// keep the default layer type
			}
			overlayWebView.setBackgroundColor(0);
		} else {
			overlayWebView.setBackgroundColor(0);
		}
		// A null base URL loads the HTML with no origin of its own.
		overlayWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		overlayWebView.setWebViewClient(new AdWebViewClient(this));
		overlayWebView.setOnTouchListener(new VideoTouchListener(this));
	}
}
