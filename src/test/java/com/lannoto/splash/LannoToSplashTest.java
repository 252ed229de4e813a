/*
 * Runs the splash flow over two activities that share SharedPreferences. The first run has nothing
 * saved, so it reports an error and closes while it fetches and saves the next ad. The second run
 * shows the saved ad in the container, counts down, closes and sends its trackings. Other tests
 * cover an ad answer carrying an nws list from a separate HttpServer, an HTML creative whose page
 * finishes twice, a saved ad of another kind, and the report type of a CountTask.
 */
package com.lannoto.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoto.StandIn;
import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LannoToSplashTest {
	private static final String APP_ID = "standin-splash";
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private AdServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		// the config is kept in memory per app id, and a test may point its ration elsewhere
		LannoToConfigCenter.ramConfig.clear();
	}

	@Test
	public void firstRunSavesTheAdTheNextShowsItCountsDownAndReportsOneClick() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(first);
		// dt 1 gives the one-second countdown text asserted in the second run.
		server.put(2, "dt", "1");

		// first run: nothing saved yet, so it fails and closes while the next ad is fetched and saved
		start(first);
		StandIn.waitFor(() -> events.contains("close"));
		assertEquals(Arrays.asList("error", "close"), events);
		// the stand-in's ration is nwid 100, kid 1
		SharedPreferences saved = first.getSharedPreferences(APP_ID + "lefee" + 101, 0);
		// imgstate defaults to 1 here, so the wait ends only once the save has written 0, together
		// with one report of type 6 and one of type 1.
		StandIn.waitFor(() -> saved.getInt("imgstate", 1) == 0 && StandIn.countReports(server, 6) == 1
				&& StandIn.countReports(server, 1) == 1);
		// The first run showed nothing, so it must have sent neither impression tracking nor a
		// type 3 report.
		assertEquals(0, server.count("GET /imp?") + StandIn.countReports(server, 3));
		// Kept so the link extra of the click's intent can be compared with the saved target.
		String savedTarget = saved.getString("curl", "");

		// second run shows the saved image with its countdown, then closes when it runs out
		events.clear();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup container = start(second);
		StandIn.waitFor(() -> events.contains("succeed"));
		// The shown view holds the ImageView first and the countdown TextView second.
		ViewGroup shown = (ViewGroup) container.getChildAt(0);
		ImageView image = (ImageView) shown.getChildAt(0);
		assertEquals("1秒  | 跳过", ((TextView) shown.getChildAt(1)).getText().toString());
		StandIn.waitFor(() -> server.count("GET /imp?") == 1 && StandIn.countReports(server, 3) == 1);
		StandIn.waitFor(() -> events.contains("close"));

		// two taps: each sends the click tracking, the click is counted (tp 4) and told once
		tap(image);
		tap(image);
		// Waits for two click trackings and at least one type 4 report, then asserts exactly one
		// report, so the second tap sent tracking only.
		StandIn.waitFor(() -> server.count("GET /clk?") == 2 && StandIn.countReports(server, 4) > 0);
		assertEquals(1, StandIn.countReports(server, 4));
		// click type 1 with op 1 opens the saved ad's target in the SDK's own browser
		Intent opened = shadowOf(second).getNextStartedActivity();
		assertEquals("com.lannoto.adview.LannoToWebView", opened.getComponent().getClassName());
		assertEquals(savedTarget, opened.getStringExtra("link"));
		// and this run, too, fetched the ad for the next one
		StandIn.waitFor(() -> server.count("GET /res/") == 2);
		// realClick comes before click, and each appears once despite two taps.
		assertEquals(Arrays.asList("succeed", "close", "realClick", "click"), events);
	}

	@Test
	public void anAnswerWithNwsStillSavesItsAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(activity);
		// the ration's ad answer carries an nws list beside its ad
		long et = System.currentTimeMillis() / 1000 + 3600;
		byte[] answer = ("{\"data\":{\"nws\":[{\"nwid\":100}],\"ad\":{\"adid\":\"n1\",\"et\":" + et
				+ ",\"mt\":{\"type\":0,\"ctype\":1,\"as\":0,\"creative\":{\"html\":\"<p>n1</p>\"}}}}}").getBytes("UTF-8");
		// StandIn.answering serves this fixed body, and rurl below points the ration's ad request
		// at it.
		HttpServer nws = StandIn.answering(answer);
		try {
			server.put(2, "rurl", "http://127.0.0.1:" + nws.getAddress().getPort() + "/ad");
			start(activity);
			SharedPreferences saved = activity.getSharedPreferences(APP_ID + "lefee" + 101, 0);
			StandIn.waitFor(() -> saved.getString("html", "").length() > 0 && StandIn.countReports(server, 1) == 1);
			assertEquals("n1", saved.getString("adid", ""));
			assertEquals("<p>n1</p>", saved.getString("html", ""));
		} finally {
			// Stopped in finally so the extra server closes even when an assertion fails.
			nws.stop(0);
		}
	}

	@Test
	public void anHtmlPageThatFinishesTwiceStartsItsCountdownOnce() throws Exception {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(first);
		server.put(2, "kind", "html");
		server.put(2, "dt", "1");
		start(first);
		SharedPreferences saved = first.getSharedPreferences(APP_ID + "lefee" + 101, 0);
		StandIn.waitFor(() -> events.contains("close") && saved.getString("html", "").length() > 0);

		events.clear();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup container = start(second);
		StandIn.waitFor(() -> events.contains("succeed"));
		List<LannoToAdapter> adapters = LannoToAdapter.lefeeAdapterList;
		// The newest entry in lefeeAdapterList is the second run's adapter, and reflection reads
		// its adView's htmlView.
		WebView page = ReflectionHelpers.getField(ReflectionHelpers.getField(adapters.get(adapters.size() - 1), "adView"),
				"htmlView");
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageFinished(page, null);
		client.onPageFinished(page, null);
		// Runs the main-thread work posted by the two page-finished calls before the views are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup shown = (ViewGroup) container.getChildAt(0);
		// Two children means the page and one countdown label, since a countdown started twice
		// would add a third view.
		assertEquals(2, shown.getChildCount());
		assertEquals("1秒  | 跳过", ((TextView) shown.getChildAt(1)).getText().toString());
		StandIn.waitFor(() -> events.contains("close"));
		assertEquals(Arrays.asList("succeed", "close"), events);
	}

	@Test
	public void aSavedAdOfAnotherKindFailsAndCloses() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(first);
		server.put(2, "kind", "url");
		start(first);
		SharedPreferences saved = first.getSharedPreferences(APP_ID + "lefee" + 101, 0);
		// mttype defaults to 1 here, so the wait ends only after the saved kind is written as 2.
		StandIn.waitFor(() -> events.contains("close") && saved.getInt("mttype", 1) == 2);

		events.clear();
		start(Robolectric.buildActivity(Activity.class).setup().get());
		StandIn.waitFor(() -> events.contains("close"));
		assertEquals(Arrays.asList("error", "close"), events);
	}

	@Test
	public void aCountTaskReportsTheTypeItIsGiven() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(activity);
		LannoToCount count = new LannoToCount(activity);
		// The count's tracks URL is pointed at the server's /count path, where
		// StandIn.countReports reads the reports.
		count.setTracks(server.base() + "/count");
		new CountTask(null, count, activity, 0).run();
		// Checked right after run() with no wait, so the type 0 report is sent on this thread.
		assertEquals(1, StandIn.countReports(server, 0));
	}

	/**
	 * Lays out a fresh FrameLayout as the activity's content, attaches a LannoToSplash with a
	 * listener that logs each callback as a string, and idles the main looper so the load begins.
	 */
	private ViewGroup start(Activity activity) {
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		new LannoToSplash(activity, APP_ID, container).setLannoToSplashListener(new LannoToSplashListener() {
			public void onSplashClickAd(String network) {
				events.add("click");
			}

			public void onSplashRealClickAd(String network) {
				events.add("realClick");
			}

			public void onSplashError(String msg) {
				events.add("error");
			}

			public void onSplashSucceed() {
				events.add("succeed");
			}

			public void onSplashClose() {
				events.add("close");
			}
		});
		// the next frame's pre-draw starts the load
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return container;
	}

	private static void tap(ImageView image) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, and it alone counts as a tap on the image.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}


}
