/*
 * Runs LannoToBookNative against the local AdServer with a 300x250 request and a listener that
 * records "success", or "fail" plus the error code. The LastWebView shadow captures the WebView
 * the code sets a client on, so the test can fire its page-finished callback itself. The tests
 * cover a fill whose HTML is shown and whose impression and click are each reported once, a click
 * whose link no app can open, and a no-fill. Each test waits with StandIn.waitFor on events and
 * server counters rather than on fixed sleeps.
 */
package com.lannoto.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lannoto.StandIn;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.book.listener.LannoToBookNativeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LannoToBookNativeTest.LastWebView.class)
public class LannoToBookNativeTest {
	/**
	 * Synchronized because listener callbacks may add to it off the test thread while waitFor
	 * reads it.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private LannoToBookNativeAdInfo ad;
	private Activity activity;
	private AdServer server;
	private LannoToBookNative book;

	/** Keeps the WebView a client was last set on, so the test can play the engine's page-finished. */
	@Implements(WebView.class)
	public static class LastWebView extends ShadowWebView {
		/**
		 * Volatile because it is written on whatever thread sets the client and read by the
		 * polling test thread; reset before each test so an earlier test's view is not picked up.
		 */
		static volatile WebView last;
		@RealObject
		WebView real;

		@Implementation
		@Override
		protected void setWebViewClient(WebViewClient client) {
			super.setWebViewClient(client);
			// Stored only after the real setWebViewClient, so a non-null value always has a client
			// to fire.
			last = real;
		}
	}

	@Before
	public void start() {
		LastWebView.last = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(activity);
	}

	@After
	public void stop() {
		// book is assigned in load(), which each test calls before this runs.
		book.clearThread();
		server.stop();
	}

	@Test
	public void adViewReturnedWithItsHtmlAttachedAndClickedOnce() {
		load("standin-book"); // asked before the config is in: replayed with this size
		StandIn.waitFor(() -> LastWebView.last != null && shadowOf(LastWebView.last).getLastLoadDataWithBaseURL() != null);
		WebView web = LastWebView.last;
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Book ad"));
		// The first POST /ad body must contain an "ss" key, checked on the raw text.
		assertTrue(server.bodies("POST /ad").get(0).contains("\"ss\""));
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		// Waits until success is recorded and exactly one report of type 1 has reached the server.
		StandIn.waitFor(() -> events.contains("success") && StandIn.countReports(server, 1) == 1);
		// After the page finishes, the WebView must be the ad view's first child, and stay so when
		// it finishes again.
		assertEquals(web, ad.getChildAt(0));
		shadowOf(web).getWebViewClient().onPageFinished(web, null); // the page finishes again, as on a reload
		assertEquals(web, ad.getChildAt(0));
		assertTrue(ad.isAvailable());

		FrameLayout host = new FrameLayout(activity);
		host.addView(ad);
		// attachAdView and tap are each called twice, while the wait below expects exactly one
		// impression and one click, so repeats must not report again.
		ad.attachAdView(host);
		ad.attachAdView(host);
		tap(web);
		tap(web);
		StandIn.waitFor(() -> server.count("GET /imp?") == 1 && StandIn.countReports(server, 3) == 1
				&& server.count("GET /clk?") == 1 && StandIn.countReports(server, 4) == 1);
		// The click must open LannoToWebView as the next started activity.
		assertEquals(LannoToWebView.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The single entry shows the second page finish did not call the listener again.
		assertEquals(Collections.singletonList("success"), events);
	}

	@Test
	public void clickWithNoAppForItsLinkDoesNotCrash() {
		server.put(4, "op", "0"); // the link opens in the system browser
		load("noapp-book");
		StandIn.waitFor(() -> LastWebView.last != null && shadowOf(LastWebView.last).getLastLoadDataWithBaseURL() != null);
		WebView web = LastWebView.last;
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		StandIn.waitFor(() -> events.contains("success"));
		shadowOf(activity.getApplication()).checkActivities(true); // no app handles the link
		tap(web);
		// A tap that threw on the test thread would fail the test before this wait; passing needs
		// one type-4 report.
		StandIn.waitFor(() -> StandIn.countReports(server, 4) == 1);
	}

	@Test
	public void noFillFails() {
		load("nofill-book");
		// A no-fill is expected to call back with error code 0 and send one type-0 report; the
		// exact list shows no success was recorded.
		StandIn.waitFor(() -> events.contains("fail0") && StandIn.countReports(server, 0) == 1);
		assertEquals(Arrays.asList("fail0"), events);
	}

	private void load(String appId) {
		book = new LannoToBookNative(activity, appId, new LannoToBookNativeListener() {
			public void onRequestNativeAdSuccess(LannoToBookNativeAdInfo info) {
				ad = info;
				events.add("success");
			}

			public void onRequestNativeAdFail(int errorCode) {
				events.add("fail" + errorCode);
			}
		});
		book.loadAd(300, 250);
	}

	/**
	 * A down and an up with one timestamp at (5,5) make a single tap for the WebView.
	 */
	private static void tap(WebView web) {
		long now = SystemClock.uptimeMillis();
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}


}
