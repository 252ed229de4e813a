package com.lannoto.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lannoto.StandIn;
import com.lannoto.adapters.LannoToBannerCustomEventPlatformAdapter;
import com.lannoto.adapters.LannoToCustomEventPlatformEnum;
import com.lannoto.adapters.api.LannoToBannerAdapter;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.splash.LannoToSplash;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LannoToBannerViewTest {
	private AdServer server;
	private LannoToBannerView shown;

	@After
	public void stop() {
		// a banner goes on rotating on its own timers until the host clears it
		if (shown != null) {
			shown.clearThread();
		}
		if (server != null) {
			server.stop();
		}
	}

	/** Records the callbacks, as a host's listener would. */
	static final class Events implements LannoToListener {
		final List<String> seen = new CopyOnWriteArrayList<String>();
		Class<? extends LannoToBannerCustomEventPlatformAdapter> custom;
		boolean locationOn;
		public void onRequestAd(String id) { }
		public void onReceiveAd(ViewGroup container, String id) { seen.add("receive"); }
		public void onFailedReceiveAd(int errorCode) { seen.add("fail" + errorCode); }
		public void onRealClickAd() { }
		public boolean onCloseAd() { seen.add("close"); return false; }
		public void onClickAd(String id) { seen.add("click"); }
		public void onInitFinish() { }
		public Class<? extends LannoToBannerCustomEventPlatformAdapter> getCustomEvemtPlatformAdapterClass(
				LannoToCustomEventPlatformEnum e) { return custom; }
		int count(String event) {
			int n = 0;
			for (String s : seen) {
				if (s.equals(event)) n++;
			}
			return n;
		}
	}

	private LannoToBannerView banner(String appId, Events events) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(activity);
		server.put(0, "nwdt", "1"); // the next ad after 1 s
		if (events.custom != null) server.put(0, "nwid", "81"); // the host's custom event slot 1
		if (events.locationOn) server.put(0, "lc", "1");
		LannoToBannerView banner = new LannoToBannerView(activity, appId);
		banner.setLannoToListener(events);
		activity.setContentView(banner);
		// the window manager's part: Robolectric leaves the app window hidden, so the banner would wait
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		shown = banner;
		return banner;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// runs the main looper's posts and frames, 20 ms of its clock at a time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** The ad WebView the adapter put into the banner, other than the one given. */
	private static WebView adView(final LannoToBannerView banner, final WebView other) throws Exception {
		final WebView[] found = new WebView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < banner.getChildCount(); i++) {
					if (banner.getChildAt(i) instanceof WebView && banner.getChildAt(i) != other) {
						found[0] = (WebView) banner.getChildAt(i);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Whether the main looper holds a posted runnable of that class that has not run yet. */
	private static boolean queued(String runnable) {
		MessageQueue queue = Looper.getMainLooper().getQueue();
		synchronized (queue) {
			for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
				if (m.getCallback() != null && m.getCallback().getClass().getName().equals(runnable)) return true;
			}
		}
		return false;
	}

	private int clickReports() {
		int n = 0;
		for (String line : server.log()) {
			if (line.startsWith("GET /count?") && line.contains("&tp=4&")) n++;
		}
		return n;
	}

	@Test
	public void bannerIsShownRotatedAndItsClickReportedOnce() throws Exception {
		final Events events = new Events();
		LannoToBannerView banner = banner("banner-app", events);

		// ad 1, an HTML creative: the page finishes
		WebView first = adView(banner, null);
		shadowOf(first).getWebViewClient().onPageFinished(first, "about:blank");
		waitFor(() -> events.count("receive") == 1 && server.count("GET /imp") == 1);

		// two taps: one click callback, one click URL hit, one count report tp 4
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		}
		waitFor(() -> clickReports() == 1 && server.count("GET /clk") == 1);
		assertEquals(1, events.count("click"));

		// rotated after nwdt: ad 2, an image creative, reports through its image onload
		final WebView second = adView(banner, first);
		((LannoToBannerAdapter.MyJavaScriptInterface) shadowOf(second)
				.getJavascriptInterface("javaScriptInterface")).lefeeImageOnload();
		waitFor(() -> events.count("receive") == 2);
		assertEquals(1, clickReports());
		assertEquals(1, server.count("GET /clk"));
		// lc 0: no location is asked for
		LocationManager locations = (LocationManager) banner.getContext().getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void withLocationOnTheFixGoesWithTheLaterAdsAndCounts() throws Exception {
		final Events events = new Events();
		events.locationOn = true;
		LannoToBannerView banner = banner("location-banner", events);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		final LocationManager locations = (LocationManager) banner.getContext().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		waitFor(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);

		// the round after the fix asks for its ad, and reports its show, with the fix
		WebView first = adView(banner, null);
		shadowOf(first).getWebViewClient().onPageFinished(first, "about:blank");
		final WebView second = adView(banner, first);
		((LannoToBannerAdapter.MyJavaScriptInterface) shadowOf(second)
				.getJavascriptInterface("javaScriptInterface")).lefeeImageOnload();
		waitFor(() -> events.count("receive") == 2 && StandIn.countReports(server, 3) == 2);
		List<String> asked = server.bodies("POST /ad");
		assertTrue(asked.get(asked.size() - 1).contains("\"geo\":{\"lat\":\"31.2304\",\"lng\":\"121.4737\"}"));
		String shown = null;
		for (String line : server.log()) {
			if (line.startsWith("GET /count?") && line.contains("&tp=3&")) shown = line;
		}
		assertTrue(shown, shown.contains("lat=31.2304&lng=121.4737"));
	}

	@Test
	public void workQueuedBeforeClearThreadDoesNothing() throws Exception {
		// the next round, posted by the rotation timer after nwdt
		final Events events = new Events();
		LannoToBannerView banner = banner("cleared-banner", events);
		WebView first = adView(banner, null);
		shadowOf(first).getWebViewClient().onPageFinished(first, "about:blank");
		waitFor(() -> events.count("receive") == 1);
		for (int i = 0; i < 250 && !queued("com.lannoto.controller.RationLoadRunnable"); i++) {
			Thread.sleep(20);
		}
		assertTrue(queued("com.lannoto.controller.RationLoadRunnable"));
		banner.clearThread();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(1000);
		assertEquals(1, server.count("POST /ad"));
		server.stop();

		// an ad's page-finished report
		banner = banner("cleared-loading-banner", events);
		WebView pending = adView(banner, null);
		shadowOf(pending).getWebViewClient().onPageFinished(pending, "about:blank");
		banner.clearThread();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(1000);
		assertEquals(1, events.count("receive"));
		assertEquals(1, server.count("POST /ad"));
	}

	@Test
	public void clickWithNoAppForItsLinkDoesNotCrash() throws Exception {
		final Events events = new Events();
		LannoToBannerView banner = banner("noapp-banner", events);
		server.put(0, "op", "0"); // the link opens in the system browser
		WebView first = adView(banner, null);
		shadowOf(first).getWebViewClient().onPageFinished(first, "about:blank");
		waitFor(() -> events.count("receive") == 1);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app handles the link
		long t = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		waitFor(() -> clickReports() == 1);
	}

	@Test
	public void clearThreadOfABannerInflatedOutsideAnActivity() {
		// the cast to Activity fails, so the banner stays inert and never loads its close icon
		new LannoToBannerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()).clearThread();
	}

	@Test
	public void emptyRoundFails() throws Exception {
		final Events events = new Events();
		banner("nofill-banner", events);
		waitFor(() -> events.seen.contains("fail0"));
		assertEquals(0, events.count("receive"));
	}

	/** The host's part: a custom-event adapter that shows a view of its own. */
	public static class HostBanner extends LannoToBannerCustomEventPlatformAdapter {
		static ViewGroup shown;
		public HostBanner(LannoToConfigInterface config, LannoToRation ration) { super(config, ration); }
		public void startRequestBannerAd() {
			shown = new RelativeLayout(getadslefeeActivity());
			shown.addView(new View(getadslefeeActivity()), new RelativeLayout.LayoutParams(320, 50));
			addAdView(shown);
			notifyadslefeeAdRequestAdSuccess();
		}
		public void onFinishClearCache() { }
	}

	@Test
	public void hostCustomEventRunsAsTheBannerAdapter() {
		final Events events = new Events();
		events.custom = HostBanner.class;
		LannoToBannerView banner = banner("custom-banner", events);
		StandIn.waitFor(() -> events.count("receive") == 1 && StandIn.countReports(server, 3) == 1);
		assertTrue(HostBanner.shown.getParent() == banner);
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		}
		StandIn.waitFor(() -> StandIn.countReports(server, 4) == 1);
		assertEquals(1, events.count("click"));
		assertEquals(0, server.count("POST /ad"));
	}

	@Test
	public void adShownAfterItsAdapterWasCollectedStillCountsAsReceived() throws Exception {
		final Events events = new Events();
		events.custom = HostBanner.class;
		LannoToBannerView banner = banner("collected-banner", events);
		// run the main looper task by task until the ad's show is posted, and stop before it runs
		for (int i = 0; i < 1000 && !queued("com.lannoto.adview.AdShowRunnable"); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
			else shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(queued("com.lannoto.adview.AdShowRunnable"));
		Map<String, WeakReference<?>> adapters = ReflectionHelpers.getField(banner.core, "adapterMap");
		WeakReference<?> adapter = adapters.get(ReflectionHelpers.getField(banner.core, "currentAdapterKey"));
		LannoToSplash.clear(); // the host clears the SDK's shared caches meanwhile
		for (int i = 0; i < 50 && adapter.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertTrue(adapter.get() == null); // only the core's weak reference held it then
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, events.count("receive"));
	}
}
