package com.lannoto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lannoto.util.LannoToRequestDomain;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import adserver.AdServer;

/**
 * Test helper: starts the stand-in ad server (stubs/adserver/, not SDK code) on a free loopback port
 * and points the SDK at it through the settings the SDK already reads. No SDK code path changes.
 */
public final class StandIn {
	private StandIn() {
	}

	/**
	 * Starts the server and writes prefs "RequestServerLF"+t (t = 0..5), key "RequestServer_r"
	 * (and the test-mode key "RequestServer_t") = base(), and prefs "init_demo", key
	 * "init_ins_req_url" = base()+"/init". The caller stops the server.
	 */
	public static AdServer start(Context context) {
		AdServer server;
		try {
			server = AdServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("stand-in ad server did not start", e);
		}
		for (int t = 0; t <= 5; t++) {
			context.getSharedPreferences(LannoToRequestDomain.sp_req_tag + t, Context.MODE_PRIVATE).edit()
					.putString(LannoToRequestDomain.sp_req_tag_relese, server.base())
					.putString(LannoToRequestDomain.sp_req_tag_test, server.base())
					.commit();
		}
		context.getSharedPreferences("init_demo", Context.MODE_PRIVATE).edit()
				.putString("init_ins_req_url", server.base() + "/init")
				.commit();
		return server;
	}

	/**
	 * Starts a loopback server that answers every request with body, for an answer the stand-in never
	 * gives. The caller stops it.
	 */
	public static HttpServer answering(byte[] body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	/** How many count reports of type tp the server has recorded. */
	public static int countReports(AdServer server, int tp) {
		Pattern p = Pattern.compile("^GET /count\\?(.*&)?tp=" + tp + "(&.*)?$");
		int n = 0;
		for (String line : server.log()) {
			if (p.matcher(line).matches()) {
				n++;
			}
		}
		return n;
	}

	/** Runs the main looper until the condition holds; background threads do the network work. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The first view of the given type in the tree under view, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
