/*
 * Checks two request builders against an AdServer: the query of CountReporter's count URL, and the
 * user object that a set audience adds to a native ad request. The activity and server are field
 * initializers, so JUnit's new instance per test gives each test its own server, which tearDown
 * stops.
 */
package com.lannoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannoto.StandIn;
import com.lannoto.controller.count.CountReporter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.natives.LannoToNative;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.listener.LannoToNativeListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CountAndAudienceTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AdServer server = StandIn.start(activity);

	@After
	public void tearDown() {
		server.stop();
	}

	/** tp 1 carries nws and req; tp 4 carries neither; tp 3 carries nws on the first attempt only. */
	@Test
	public void reportReachesServerWithItsQuery() {
		LannoToCount count = new LannoToCount(activity);
		count.setTracks(server.base() + "/count");
		count.setSid("App7");
		count.setRid("r42");
		count.setScid(3);
		count.setWin("Win1");
		count.setLat("1.5");
		count.setLng("2.5");
		count.setReq("q9");
		// The empty value under "b" is skipped, so nws is built from the two filled values joined
		// by a comma: "100|K1|2,100|K2|3".
		count.getNidAndType().put("a", "100|K1|2");
		count.getNidAndType().put("b", "");
		count.getNidAndType().put("c", "100|K2|3");
		// The expected value is computed with the same LannoToUtil.buildNws and lowercased, as the
		// sent query is.
		String nws = LannoToUtil.buildNws("100|K1|2,100|K2|3").toLowerCase();

		new CountReporter().reportCount(count, activity, 1);
		new CountReporter().reportCount(count, activity, 4);
		new CountReporter().reportCount(count, activity, 3);
		// Only at changes between the third and fourth reports, so the empty nws of the fourth
		// comes from at being 1 and not 0.
		count.setAt(1);
		new CountReporter().reportCount(count, activity, 3);

		List<String> log = server.log();
		assertEquals(4, server.count("GET /count?"));
		Map<String, String> q = query(log.get(0));
		// sid, win, bm and mn all arrive lowercased, for example App7 becomes app7.
		assertEquals("app7", q.get("sid"));
		assertEquals("r42", q.get("rid"));
		assertEquals("0", q.get("at"));
		assertEquals("3", q.get("scid"));
		assertEquals(nws, q.get("nws"));
		assertEquals("1", q.get("tp"));
		assertEquals("win1", q.get("win"));
		assertEquals(String.valueOf(count.getUver()), q.get("uver"));
		assertEquals("1.5", q.get("lat"));
		assertEquals("2.5", q.get("lng"));
		assertEquals(count.getBm().toLowerCase(), q.get("bm"));
		assertEquals(count.getMn().toLowerCase(), q.get("mn"));
		assertEquals("q9", q.get("req"));

		q = query(log.get(1));
		assertEquals("4", q.get("tp"));
		assertEquals("", q.get("nws"));
		assertFalse(q.containsKey("req"));

		assertEquals(nws, query(log.get(2)).get("nws"));
		assertEquals("", query(log.get(3)).get("nws"));
	}

	/**
	 * Splits after the first '?', then on '&', then at each pair's first '='. Values are not
	 * URL-decoded and every pair is expected to contain '='.
	 */
	private static Map<String, String> query(String line) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : line.substring(line.indexOf('?') + 1).split("&")) {
			int i = kv.indexOf('=');
			m.put(kv.substring(0, i), kv.substring(i + 1));
		}
		return m;
	}

	/** An audience set before a native ad request arrives in that request's user object. */
	@Test
	public void audienceGoesIntoTheAdRequest() throws Exception {
		LannoToAudience audience = new LannoToAudience();
		audience.setAge(31);
		audience.setGender(2);
		audience.setKeywords("chess,tea");
		audience.setHobbies("reading");
		// The audience is stored before LannoToNative is built, so the first ad request can carry
		// it.
		LannoToAudienceManage.setLannoToAudience(activity, audience);

		LannoToNative natives = new LannoToNative(activity, "standin-audience", new LannoToNativeListener() {
			public void onRequestNativeAdSuccess(List<LannoToNativeAdInfo> data) {
			}

			public void onRequestNativeAdFail(int errorCode) {
			}
		});
		natives.loadAd();
		// Polls for up to 20 seconds, idling the main looper 100 ms and sleeping 20 ms each turn
		// so queued and background work can reach the server.
		long end = System.currentTimeMillis() + 20000;
		while (server.count("POST /ad") == 0) {
			assertFalse("no ad request", System.currentTimeMillis() > end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		natives.clearThread();
		// Reads the user object from the body of the first POST /ad.
		JSONObject user = new JSONObject(server.bodies("POST /ad").get(0)).getJSONObject("user");
		assertEquals(31, user.getInt("age"));
		assertEquals(2, user.getInt("gender"));
		assertEquals("chess,tea", user.getString("keywords"));
		assertEquals("reading", user.getString("hobbies"));
	}
}
