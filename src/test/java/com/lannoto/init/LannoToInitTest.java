package com.lannoto.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannoto.StandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LannoToInitTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AdServer server = StandIn.start(activity);

	@After
	public void tearDown() {
		LannoToInit.clearThread();
		server.stop();
	}

	/**
	 * The offers land in lingtui, the next answer (from the saved nextUrl) replaces them, and an answer
	 * that is not the init JSON, or whose list is broken, leaves the table writable for the answer after it.
	 */
	@Test
	public void offersAreSyncedAndReplaced() throws Exception {
		runInit();
		String b = server.base();
		assertEquals(Arrays.asList("com.example.standin.offer1|" + b + "/res/com.example.standin.offer1.apk",
				"com.example.standin.offer2|" + b + "/res/com.example.standin.offer2.apk"), offers());

		server.put(-1, "offers", "1");
		server.put(-1, "offer.1.pkg", "com.example.second");
		runInit();
		assertTrue(server.log().contains("POST /init?n=2"));
		assertEquals(Arrays.asList("com.example.second|" + b + "/res/com.example.second.apk"), offers());

		// A 200 answer that is not the init JSON.
		setUrl(b + "/count");
		runInit();
		assertEquals(Arrays.asList("com.example.second|" + b + "/res/com.example.second.apk"), offers());

		setUrl(b + "/init");
		server.put(-1, "offer.1.pkg", "com.example.third");
		LannoToInit init = runInit();
		assertEquals(Arrays.asList("com.example.third|" + b + "/res/com.example.third.apk"), offers());

		// A list entry without url leaves the offers as they were and the table writable for the next answer.
		final byte[] body = ("{\"nextUrl\":\"" + b + "/init\",\"rt\":30,\"l\":[{\"pkg\":\"a\",\"url\":\"u\"},"
				+ "{\"pkg\":\"b\"}]}").getBytes("UTF-8");
		HttpServer broken = StandIn.answering(body);
		try {
			setUrl("http://127.0.0.1:" + broken.getAddress().getPort() + "/init");
			new InitRequestTask(init).run();
		} finally {
			broken.stop(0);
		}
		assertEquals(Arrays.asList("com.example.third|" + b + "/res/com.example.third.apk"), offers());
		server.put(-1, "offer.1.pkg", "com.example.fourth");
		runInit();
		assertEquals(Arrays.asList("com.example.fourth|" + b + "/res/com.example.fourth.apk"), offers());

		// A timed refresh that runs after the activity is gone ends quietly instead of throwing.
		init.activityReference.clear();
		new InitRequestTask(init).run();
	}

	private void setUrl(String url) {
		activity.getSharedPreferences("init_demo", 0).edit().putString("init_ins_req_url", url).commit();
	}

	/** Starts LannoToInit and waits until its request reached the server and its task has ended. */
	private LannoToInit runInit() throws Exception {
		int before = server.log().size();
		LannoToInit init = new LannoToInit(activity);
		long end = System.currentTimeMillis() + 15000;
		while (server.log().size() == before || initTaskRunning()) {
			assertTrue("init task did not finish", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		return init;
	}

	private static boolean initTaskRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(InitRequestTask.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private List<String> offers() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("lingtuidb.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		List<String> out = new ArrayList<String>();
		Cursor c = db.rawQuery("select pkg, url from lingtui", null);
		while (c.moveToNext()) {
			out.add(c.getString(0) + "|" + c.getString(1));
		}
		c.close();
		db.close();
		return out;
	}
}
