/*
 * Loads native ads under Robolectric against an AdServer from StandIn.start, collecting the
 * returned LannoToNativeAdInfo objects in ads and callback names in events. Tests check the
 * returned titles and icon, and that attaching and clicking each ad twice is counted once. They
 * also check that links no app can open do not crash, and that no fill or all-zero weights fail
 * each load. stop() clears the loader's threads before closing the server.
 */
package com.lannoto.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lannoto.StandIn;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.natives.listener.LannoToNativeListener;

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

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LannoToNativeTest {
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final List<LannoToNativeAdInfo> ads = new ArrayList<LannoToNativeAdInfo>();
	private Activity activity;
	private AdServer server;
	private LannoToNative natives;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(activity);
	}

	@After
	public void stop() {
		// natives stays null when a test never calls load, so the check avoids a
		// NullPointerException in teardown.
		if (natives != null) {
			natives.clearThread();
		}
		server.stop();
	}

	@Test
	public void acAdsReturnedEachAttachedAndClickedOnce() {
		load("standin-native");
		// Success must come with exactly one report of type 1.
		StandIn.waitFor(() -> events.contains("success") && StandIn.countReports(server, 1) == 1);
		assertEquals(3, ads.size()); // the stand-in's ac for native
		assertEquals(Arrays.asList("Native one", "Native two", "Native three"),
				Arrays.asList(ads.get(0).getTitle(), ads.get(1).getTitle(), ads.get(2).getTitle()));
		assertTrue(ads.get(0).getIcon_url().endsWith("_64x64.png"));
		assertTrue(ads.get(0).isAvailable());

		FrameLayout container = new FrameLayout(activity);
		// Each ad is attached twice and clicked twice, yet the wait below expects three of each
		// count, so the second attach and the second click of each ad add nothing.
		for (LannoToNativeAdInfo ad : ads) {
			ad.attachAdView(container);
			ad.attachAdView(container);
			ad.clickAd(container);
			ad.clickAd(container);
		}
		StandIn.waitFor(() -> server.count("GET /imp?") == 3 && StandIn.countReports(server, 3) == 3
				&& server.count("GET /clk?") == 3 && StandIn.countReports(server, 4) == 3);
		// the first ad (ctype 1, op 1) opens its page in the SDK's browser
		assertEquals(LannoToWebView.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clickWithNoAppForItsLinkDoesNotCrash() {
		server.put(3, "op", "0"); // ads 1 and 3 open in the system browser
		server.put(3, "ad.3.ctype", "6"); // ad 3 is a map link
		load("noapp-native");
		StandIn.waitFor(() -> events.contains("success"));
		shadowOf(activity.getApplication()).checkActivities(true); // no app handles the links
		FrameLayout container = new FrameLayout(activity);
		ads.get(0).clickAd(container);
		ads.get(2).clickAd(container);
		// Two click reports, one for each clicked ad, show that both clicks went through although
		// no activity handles their links.
		StandIn.waitFor(() -> StandIn.countReports(server, 4) == 2);
	}

	@Test
	public void noFillFailsAndTheNextLoadIsServedAgain() {
		load("nofill-native");
		StandIn.waitFor(() -> events.contains("fail0") && StandIn.countReports(server, 0) == 1);
		// A second load after no fill goes back to the server and fails again, giving two fail0
		// entries and not one.
		natives.loadAd();
		StandIn.waitFor(() -> events.equals(Arrays.asList("fail0", "fail0")));
	}

	@Test
	public void zeroWeightsFailEveryLoad() {
		server.put(3, "weight", "0");
		load("zero-native"); // an appid of its own: configs stay cached in memory by appid
		StandIn.waitFor(() -> events.contains("fail0"));
		natives.loadAd();
		StandIn.waitFor(() -> events.equals(Arrays.asList("fail0", "fail0")));
		// No POST /ad was ever sent, so with every weight at 0 both loads failed before any ad
		// request.
		assertEquals(0, server.count("POST /ad"));
	}

	/**
	 * Builds a new LannoToNative whose listener adds each returned ad to ads and logs "success" or
	 * "fail" followed by the error code, then calls loadAd once.
	 */
	private void load(String appId) {
		natives = new LannoToNative(activity, appId, new LannoToNativeListener() {
			public void onRequestNativeAdSuccess(List<LannoToNativeAdInfo> data) {
				ads.addAll(data);
				events.add("success");
			}

			public void onRequestNativeAdFail(int errorCode) {
				events.add("fail" + errorCode);
			}
		});
		natives.loadAd();
	}


}
