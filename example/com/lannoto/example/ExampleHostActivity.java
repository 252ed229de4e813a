/*
 * Points the SDK at the server named by the "base" intent extra, then creates the ad objects in
 * turn inside onCreate and records every callback through say. The screen is one vertical
 * LinearLayout: banner on top, then the native and book boxes at wrapped height, then the splash
 * box, which takes the remaining space. The interstitial and video listeners show their ad on the
 * first ready callback only. onDestroy relies on onCreate having set every ad field.
 */
package com.lannoto.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lannoto.adapters.LannoToBannerCustomEventPlatformAdapter;
import com.lannoto.adapters.LannoToCustomEventPlatformEnum;
import com.lannoto.adapters.LannoToInterstitialCustomEventPlatformAdapter;
import com.lannoto.adview.LannoToBannerView;
import com.lannoto.book.LannoToBookNative;
import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.listener.LannoToBookNativeListener;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.init.LannoToInit;
import com.lannoto.interstitial.LannoToInterstitialListener;
import com.lannoto.interstitial.LannoToInterstitialManager;
import com.lannoto.natives.LannoToNative;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.listener.LannoToNativeListener;
import com.lannoto.splash.LannoToSplash;
import com.lannoto.splash.LannoToSplashListener;
import com.lannoto.video.LannoToVideo;
import com.lannoto.video.listener.LannoToVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example host: the host app's part and no more. It points the SDK at the ad server named by the
 * intent extra "base" (e.g. the stand-in's http://127.0.0.1:port), creates the SDK's public entry
 * points with listeners that print each callback, and drives them: the interstitial and the video are
 * shown when ready, the native ads attached and clicked, the book ad attached. splash() is the app's
 * launch screen: each call is one launch (the first saves the ad, the next shows it).
 */
public class ExampleHostActivity extends Activity {
	/** Every callback so far, as "type callback". */
	public final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Children appear in the order they are added; box and splash append here, so the splash box
	 * always ends up last.
	 */
	private LinearLayout root;
	/**
	 * nativeBox and bookBox are created once; splashBox is replaced on each splash call.
	 */
	private FrameLayout nativeBox, bookBox, splashBox;
	private LannoToBannerView banner;
	private LannoToVideo video;
	private LannoToNative natives;
	private LannoToBookNative book;
	/**
	 * Holds only the latest launch's splash object, and that is the one onDestroy clears.
	 */
	private LannoToSplash splash;
	/**
	 * Each flag is set before its show call, so later ready callbacks only log.
	 */
	private boolean interstitialShown, videoShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, base is null and the init URL below becomes "null/init".
		String base = getIntent().getStringExtra("base");
		// Writes the same base under "RequestServer_r" into six prefs files, RequestServerLF0
		// through RequestServerLF5, since the bound is inclusive. commit writes synchronously, so
		// the values are stored before any SDK object below is created.
		for (int t = 0; t <= 5; t++) {
			getSharedPreferences("RequestServerLF" + t, MODE_PRIVATE).edit().putString("RequestServer_r", base).commit();
		}
		// The init URL is base with "/init" appended.
		getSharedPreferences("init_demo", MODE_PRIVATE).edit().putString("init_ins_req_url", base + "/init").commit();
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);

		// Created after the prefs are written and before any ad object. It is not kept; onDestroy
		// clears it through the static clearThread.
		new LannoToInit(this);

		banner = new LannoToBannerView(this, "example-banner");
		banner.setLannoToListener(new LannoToListener() {
			public void onRequestAd(String id) { say("banner", "onRequestAd " + id); }
			public void onReceiveAd(ViewGroup container, String id) { say("banner", "onReceiveAd " + id); }
			public void onFailedReceiveAd(int errorCode) { say("banner", "onFailedReceiveAd " + errorCode); }
			public void onRealClickAd() { say("banner", "onRealClickAd"); }
			public boolean onCloseAd() { say("banner", "onCloseAd"); return false; }
			public void onClickAd(String id) { say("banner", "onClickAd " + id); }
			public void onInitFinish() { say("banner", "onInitFinish"); }
			// The host supplies no adapter class for any custom event slot.
			public Class<? extends LannoToBannerCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
					LannoToCustomEventPlatformEnum platform) { return null; }
		});
		// Added first, so the banner sits at the top of root.
		root.addView(banner);
		// WRAP_CONTENT height with weight 0: these boxes take only the space their ads need.
		nativeBox = box(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		bookBox = box(ViewGroup.LayoutParams.WRAP_CONTENT, 0);

		// The manager is static: the activity and app key are set here before the first
		// shareInstance call.
		LannoToInterstitialManager.setInitActivity(this);
		LannoToInterstitialManager.setDefaultInitAppKey("example-interstitial");
		LannoToInterstitialManager.shareInstance().defaultInterstitial().setLannoToInterstitialListener(
				new LannoToInterstitialListener() {
			public void onInterstitialReadyed() {
				say("interstitial", "onInterstitialReadyed");
				if (!interstitialShown) {
					interstitialShown = true;
					LannoToInterstitialManager.shareInstance().defaultInterstitialShow(false);
				}
			}
			public void onInterstitialFailed() { say("interstitial", "onInterstitialFailed"); }
			public void onShowInterstitialScreen(String host) { say("interstitial", "onShowInterstitialScreen " + host); }
			public void onInterstitialClickAd(String host) { say("interstitial", "onInterstitialClickAd " + host); }
			public void onInterstitialRealClickAd(String host) { say("interstitial", "onInterstitialRealClickAd " + host); }
			public void onInterstitialCloseAd(boolean byCountdown) { say("interstitial", "onInterstitialCloseAd " + byCountdown); }
			public boolean onInterstitialClickCloseButton() { say("interstitial", "onInterstitialClickCloseButton"); return false; }
			public boolean onInterstitialStaleDated(String host) { say("interstitial", "onInterstitialStaleDated " + host); return false; }
			// Returning null supplies no custom view.
			public View onInterstitialGetView() { return null; }
			public void onInitFinish() { say("interstitial", "onInitFinish"); }
			public Class<? extends LannoToInterstitialCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
					LannoToCustomEventPlatformEnum platform) { return null; }
		});

		video = new LannoToVideo(this, "example-video");
		video.setLannoToVideoListener(new LannoToVideoListener() {
			public void onVideoReadyed() {
				say("video", "onVideoReadyed");
				if (!videoShown) {
					videoShown = true;
					// Uses the field assigned when the object was created.
					video.show();
				}
			}
			public void onVideoShowSuccess() { say("video", "onVideoShowSuccess"); }
			public void onVideoClose() { say("video", "onVideoClose"); }
			public void onVideoClick(String source) { say("video", "onVideoClick " + source); }
			public void onVideoReward(String reward) { say("video", "onVideoReward " + reward); }
			public void onVideoFail() { say("video", "onVideoFail"); }
		});

		// Every ad in the success list is attached to the same nativeBox and clicked at once, so
		// two ads mean two attaches into one box and two clicks.
		natives = new LannoToNative(this, "example-native", new LannoToNativeListener() {
			public void onRequestNativeAdSuccess(List<LannoToNativeAdInfo> ads) {
				say("native", "onRequestNativeAdSuccess " + ads.size() + " ads");
				for (LannoToNativeAdInfo ad : ads) {
					say("native", "attach and click \"" + ad.getTitle() + "\" (" + ad.getDescripition() + ")");
					ad.attachAdView(nativeBox);
					ad.clickAd(nativeBox);
				}
			}
			public void onRequestNativeAdFail(int errorCode) { say("native", "onRequestNativeAdFail " + errorCode); }
		});
		// nativeBox already exists, so the success callback has its box whenever it runs.
		natives.loadAd();

		book = new LannoToBookNative(this, "example-book", new LannoToBookNativeListener() {
			public void onRequestNativeAdSuccess(LannoToBookNativeAdInfo ad) {
				say("book", "onRequestNativeAdSuccess, attached");
				// The book ad is itself a view: it is added to bookBox before attachAdView
				// receives that box.
				bookBox.addView(ad);
				ad.attachAdView(bookBox);
			}
			public void onRequestNativeAdFail(int errorCode) { say("book", "onRequestNativeAdFail " + errorCode); }
		});
		book.loadAd(300, 250);

		// Called last, so the splash box follows every other child of root.
		splash();
	}

	/** One launch screen: a fresh container filling the rest of the screen. */
	public void splash() {
		// Null on the first call; afterwards the old box is removed so root keeps a single splash
		// container.
		if (splashBox != null) {
			root.removeView(splashBox);
		}
		// Height 0 with weight 1 makes the box fill whatever space the other children leave.
		splashBox = box(0, 1);
		// Each call builds a new splash object on the fresh box and replaces the field.
		splash = new LannoToSplash(this, "example-splash", splashBox);
		splash.setLannoToSplashListener(new LannoToSplashListener() {
			public void onSplashClickAd(String network) { say("splash", "onSplashClickAd " + network); }
			public void onSplashRealClickAd(String network) { say("splash", "onSplashRealClickAd " + network); }
			public void onSplashError(String msg) { say("splash", "onSplashError " + msg); }
			public void onSplashSucceed() { say("splash", "onSplashSucceed"); }
			public void onSplashClose() { say("splash", "onSplashClose"); }
		});
	}

	@Override
	protected void onDestroy() {
		// Each ad object's threads are cleared before super.onDestroy. Interstitials go through
		// the shared manager and init through its static method.
		banner.clearThread();
		LannoToInterstitialManager.shareInstance().removeAllInterstitialInstance();
		video.clearThread();
		natives.clearThread();
		book.clearThread();
		splash.clearThread();
		LannoToInit.clearThread();
		super.onDestroy();
	}

	/**
	 * Appends a full-width FrameLayout with the given height and weight. Position in root follows
	 * call order.
	 */
	private FrameLayout box(int height, float weight) {
		FrameLayout box = new FrameLayout(this);
		root.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, weight));
		return box;
	}

	/**
	 * For example, say("video", "onVideoFail") adds "video onVideoFail" to events and prints
	 * "[example] video: onVideoFail". events is copy-on-write, so readers iterate a snapshot while
	 * callbacks append.
	 */
	private void say(String type, String what) {
		events.add(type + " " + what);
		System.out.println("[example] " + type + ": " + what);
	}
}
