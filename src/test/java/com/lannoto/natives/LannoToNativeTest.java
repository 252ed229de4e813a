package com.lannoto.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lannoto.StandIn;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.natives.listener.LannoToNativeListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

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
		if (natives != null) {
			natives.clearThread();
		}
		server.stop();
	}

	@Test
	public void acAdsReturnedEachAttachedAndClickedOnce() {
		load("standin-native");
		waitFor(() -> events.contains("success") && countReports(1) == 1);
		assertEquals(3, ads.size()); // the stand-in's ac for native
		assertEquals(Arrays.asList("Native one", "Native two", "Native three"),
				Arrays.asList(ads.get(0).getTitle(), ads.get(1).getTitle(), ads.get(2).getTitle()));
		assertTrue(ads.get(0).getIcon_url().endsWith("_64x64.png"));
		assertTrue(ads.get(0).isAvailable());

		FrameLayout container = new FrameLayout(activity);
		for (LannoToNativeAdInfo ad : ads) {
			ad.attachAdView(container);
			ad.attachAdView(container);
			ad.clickAd(container);
			ad.clickAd(container);
		}
		waitFor(() -> server.count("GET /imp?") == 3 && countReports(3) == 3
				&& server.count("GET /clk?") == 3 && countReports(4) == 3);
		// the first ad (ctype 1, op 1) opens its page in the SDK's browser
		assertEquals(LannoToWebView.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noFillFailsAndTheNextLoadIsServedAgain() {
		load("nofill-native");
		waitFor(() -> events.contains("fail0") && countReports(0) == 1);
		natives.loadAd();
		waitFor(() -> events.equals(Arrays.asList("fail0", "fail0")));
	}

	@Test
	public void zeroWeightsFailEveryLoad() {
		server.put(3, "weight", "0");
		load("zero-native"); // an appid of its own: configs stay cached in memory by appid
		waitFor(() -> events.contains("fail0"));
		natives.loadAd();
		waitFor(() -> events.equals(Arrays.asList("fail0", "fail0")));
		assertEquals(0, server.count("POST /ad"));
	}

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

	private int countReports(int tp) {
		Pattern p = Pattern.compile("^GET /count\\?(.*&)?tp=" + tp + "(&.*)?$");
		int n = 0;
		for (String line : server.log()) {
			if (p.matcher(line).matches()) {
				n++;
			}
		}
		return n;
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
