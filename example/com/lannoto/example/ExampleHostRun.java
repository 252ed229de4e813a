package com.lannoto.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.lannoto.StandIn;
import com.lannoto.video.LannoToVideoActivity;

import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import adserver.AdServer;

/**
 * Runs the example host under Robolectric against the stand-in ad server (started in-process), and
 * prints what each ad type did and what the stand-in recorded. Where Robolectric has no engine it plays
 * the engine's part and nothing more: a loaded page finishes (and an image creative's onload calls its
 * JavaScript callback), the system starts the activities and services the SDK asks for, and the media
 * player reports prepared and, once the video shows, completion. Not part of `mvn test`: run it with
 * -Dtest=ExampleHostRun.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleHostRun.Engine.class)
public class ExampleHostRun {
	/** Keeps every WebView the SDK gives a client, to play its page engine. */
	@Implements(WebView.class)
	public static class Engine extends ShadowWebView {
		static final List<WebView> views = new CopyOnWriteArrayList<WebView>();
		@RealObject
		WebView real;

		@Implementation
		@Override
		protected void setWebViewClient(WebViewClient client) {
			super.setWebViewClient(client);
			views.add(real);
		}
	}

	private final Map<WebView, Object> finished = new IdentityHashMap<WebView, Object>();
	private ExampleHostActivity host;
	private VideoView player;
	private boolean completed;

	@Test
	public void run() throws Exception {
		AdServer server = AdServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its storage
			ActivityController<ExampleHostActivity> controller = Robolectric.buildActivity(ExampleHostActivity.class,
					new Intent(app, ExampleHostActivity.class).putExtra("base", server.base())).setup();
			host = controller.get();
			// the window manager's part: Robolectric leaves the app window hidden
			host.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
			Map<String, BooleanSupplier> done = new LinkedHashMap<String, BooleanSupplier>();
			done.put("init", () -> server.count("POST /init") > 0);
			done.put("banner", () -> saw("banner onReceiveAd") || saw("banner onFailedReceiveAd"));
			done.put("interstitial", () -> saw("interstitial onInterstitialCloseAd") || saw("interstitial onInterstitialFailed"));
			done.put("video", () -> saw("video onVideoClose") || saw("video onVideoFail"));
			done.put("native", () -> saw("native onRequestNativeAdFail")
					|| saw("native onRequestNativeAdSuccess")
					&& server.log().stream().anyMatch(line -> line.startsWith("GET /res/") && line.contains(".apk")));
			done.put("book", () -> saw("book onRequestNativeAdSuccess") || saw("book onRequestNativeAdFail"));
			done.put("splash", () -> host.events.lastIndexOf("splash onSplashClose") > host.events.indexOf("splash onSplashClose"));
			// the first launch screen has nothing saved and closes; the next launch comes once the SDK has saved
			// the ad and its image (its prefs, ration nwid 100 kid 1, say "imgstate" 0)
			run(30, () -> saw("splash onSplashClose")
					&& host.getSharedPreferences("example-splash" + "lefee" + 101, 0).getInt("imgstate", 1) == 0);
			System.out.println("[example] splash: second launch");
			host.splash();
			run(90, () -> done.values().stream().allMatch(BooleanSupplier::getAsBoolean));
			run(2, () -> false); // late reports (impressions, download tracking) come in

			System.out.println("[example] ---- what each ad type did ----");
			for (Map.Entry<String, BooleanSupplier> type : done.entrySet()) {
				StringBuilder line = new StringBuilder();
				for (String event : host.events) {
					if (event.startsWith(type.getKey() + " ")) {
						line.append(line.length() == 0 ? "" : ", ").append(event.substring(type.getKey().length() + 1));
					}
				}
				System.out.println("[example] " + type.getKey() + (type.getValue().getAsBoolean() ? " done: " : " NOT DONE: ")
						+ (line.length() == 0 ? "(no listener)" : line));
			}
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			for (Notification n : shadowOf(notifications).getAllNotifications()) {
				System.out.println("[example] notification: " + shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());
			}
			System.out.println("[example] ---- what the stand-in recorded (" + server.log().size() + " requests) ----");
			for (String line : server.log()) {
				System.out.println("[stand-in] " + line);
			}
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}

	private boolean saw(String event) {
		for (String seen : host.events) {
			if (seen.startsWith(event)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper and the engines' parts until done or the seconds are up (real time). */
	private void run(int seconds, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pages();
			system();
			if (player != null && !completed && saw("video onVideoShowSuccess")) {
				completed = true;
				player.pause(); // the player's part at the end: playback stops, its last ticks are handled
				shadowOf(Looper.getMainLooper()).idle();
				shadowOf(player).getOnCompletionListener().onCompletion(new MediaPlayer());
			}
			Thread.sleep(20);
		}
	}

	/** The page engine: each new page loaded finishes once, and an image creative's onload fires. */
	private void pages() throws Exception {
		for (WebView web : Engine.views) {
			ShadowWebView shadow = shadowOf(web);
			Object page = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL()
					: shadow.getLastLoadedUrl();
			if (page == null || finished.get(web) == page) {
				continue;
			}
			finished.put(web, page);
			shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
			Object js = shadow.getJavascriptInterface("javaScriptInterface");
			if (js != null && shadow.getLastLoadDataWithBaseURL() != null
					&& shadow.getLastLoadDataWithBaseURL().data.contains("javaScriptInterface.lefeeImageOnload()")) {
				js.getClass().getMethod("lefeeImageOnload").invoke(js);
			}
		}
	}

	/** The system: starts the video player and the services the SDK asked for. */
	private void system() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			System.out.println("[example] system: start activity " + (started.getComponent() == null
					? started.getAction() + " " + started.getData() : started.getComponent().getShortClassName()));
			if (started.getComponent() != null
					&& started.getComponent().getClassName().equals(LannoToVideoActivity.class.getName())) {
				player = StandIn.find(Robolectric.buildActivity(LannoToVideoActivity.class, started).setup().get()
						.getWindow().getDecorView(), VideoView.class);
				ShadowVideoView shadow = shadowOf(player);
				System.out.println("[example] player: prepared " + shadow.getVideoPath());
				shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
			}
		}
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			System.out.println("[example] system: start service " + started.getComponent().getShortClassName());
			Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
					started).create().startCommand(0, 1);
		}
	}

}
