/*
 * Tests device and network helpers directly: the device fields of the request JSON, country-code
 * fallback, the screen check against PowerManager, LannoToNetWorkHelper's POST and GET both live
 * and after the server stops, AsyncImageLoader's main-thread delivery and cache, and
 * ScheduledTaskRunner's delay. Each test builds its own objects, and the ones that start an
 * AdServer stop it in finally.
 */
package com.lannoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.lannoto.adapters.api.LannoToSuperAdapter;
import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.controller.LannoToNetWorkHelper;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndNetworkTest {

	@Test
	public void requestJsonCarriesTheDeviceFields() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LannoToRation ration = new LannoToRation();
		ration.nwid = 102;
		LannoToSuperAdapter adapter = new LannoToSuperAdapter(null, ration);
		// A LannoToCount is attached to the adapter before buildRequestJson is called.
		adapter.setRibAdcout(new LannoToCount(activity));
		LannoToConfigCenter cc = new LannoToConfigCenter();
		cc.setAppid("app1");
		cc.setAdType(0);
		cc.setUa(LannoToDeviceInfo.getUserAgent(activity));
		cc.setCountryCode(CountryCodeHelper.getCountryCode(activity));

		// buildRequestJson returns a string, parsed here so each nested object can be checked.
		JSONObject req = new JSONObject(adapter.buildRequestJson(cc, activity));
		JSONObject rs = req.getJSONObject("dv").getJSONObject("rs");
		// The width and height arrive as strings, so they are parsed before checking that both are
		// positive.
		assertTrue(Integer.parseInt(rs.getString("w")) > 0 && Integer.parseInt(rs.getString("h")) > 0);
		assertFalse(req.getJSONObject("dv").getString("bm").isEmpty());
		assertFalse(req.getJSONObject("dv").getString("lt").isEmpty());
		assertEquals(activity.getPackageName(), req.getJSONObject("app").getString("pkg"));
		assertFalse(req.getJSONObject("net").getString("ua").isEmpty());
		assertFalse(req.getJSONObject("net").getString("net").isEmpty());
		assertFalse(req.getJSONObject("os").getString("co").isEmpty());
		// cell must have four parts split by three underscores, and any part may be empty.
		assertTrue(req.getJSONObject("geo").getString("cell").matches("[^_]*_[^_]*_[^_]*_[^_]*"));
		assertFalse(req.getJSONObject("id").getString("mac").isEmpty());
	}

	@Test
	public void countryCodeIsNeverEmpty() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Locale saved = Locale.getDefault();
		try {
			// The locale "en" carries no country, so a non-empty code must come from another
			// source. Once the SIM country is "de", the result is upper-cased to "DE".
			Locale.setDefault(new Locale("en"));
			assertFalse(CountryCodeHelper.getCountryCode(activity).isEmpty());
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(tm).setSimCountryIso("de");
			assertEquals("DE", CountryCodeHelper.getCountryCode(activity));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void screenCheckIsTrueOnlyWhileTheScreenIsUsable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// isScreenLocked returns true while PowerManager reports the device interactive and false
		// after that is turned off.
		assertTrue(LannoToDeviceInfo.isScreenLocked(activity));
		shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		assertFalse(LannoToDeviceInfo.isScreenLocked(activity));
	}

	@Test
	public void postAndGetReturnBodyAndStatusAndFailQuietly() throws Exception {
		AdServer server = AdServer.start();
		String base = server.base();
		LannoToNetWorkHelper http = new LannoToNetWorkHelper(5000);
		try {
			String body = http.SendRequest(base + "/init", "{\"adid\":\"a1\"}");
			assertTrue(new JSONObject(body).has("nextUrl"));
			assertEquals("{\"adid\":\"a1\"}", server.bodies("POST /init").get(0));
			// The GET that passes a user agent returns 200, and the server logs its query exactly
			// once.
			assertEquals(200, http.getStatusCodeByGetType(base + "/count?sid=1", "test-ua"));
			assertEquals(1, server.count("GET /count?sid=1"));
			assertEquals(404, http.getStatusCodeByGetType(base + "/nothing"));
		} finally {
			server.stop();
		}
		// a refused connection gives -1 / null, never an exception
		assertEquals(-1, http.getStatusCodeByGetType(base + "/count"));
		assertNull(http.SendRequestAPI(base + "/ad", "{}"));
	}

	@Test
	public void imageLoaderDeliversOnTheMainThreadThenServesTheCache() throws Exception {
		AdServer server = AdServer.start();
		try {
			String url = server.base() + "/res/icon_ff0000_8x8.png";
			final Drawable[] got = new Drawable[1];
			final boolean[] onMain = new boolean[1];
			AsyncImageLoader loader = new AsyncImageLoader();
			// The first load returns null because nothing is cached yet, and the drawable arrives
			// later through the callback.
			assertNull(loader.load(url, new DrawableLoadCallback() {
				public void onDrawableLoaded(Drawable drawable) {
					got[0] = drawable;
					onMain[0] = Looper.myLooper() == Looper.getMainLooper();
				}
			}));
			// Polls for up to 10 seconds, idling the main looper each turn so the callback posted
			// there can run.
			for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end;) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull(got[0]);
			assertTrue(onMain[0]);
			// A new loader returns the same Drawable at once, and the server saw a single fetch,
			// so the cache is shared across loader instances.
			assertSame(got[0], new AsyncImageLoader().load(url, null));
			assertEquals(1, server.count("GET /res/icon_ff0000_8x8.png"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void scheduledTaskWaitsItsDelay() throws Exception {
		ScheduledTaskRunner runner = new ScheduledTaskRunner();
		final long[] ranAt = new long[1];
		final CountDownLatch ran = new CountDownLatch(1);
		long start = System.nanoTime();
		assertFalse(runner.schedule(() -> {
			ranAt[0] = System.nanoTime();
			ran.countDown();
		}, 300, TimeUnit.MILLISECONDS));
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		// The elapsed time is measured from just before schedule, so at least 300 ms in
		// nanoseconds must have passed when the task ran.
		assertTrue(ranAt[0] - start >= TimeUnit.MILLISECONDS.toNanos(300));
		runner.shutdown();
	}
}
