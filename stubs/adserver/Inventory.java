/*
 * Part of the STAND-IN for the ad server (stubs/adserver/), which is not rebuilt here: reads its
 * inventory (inventory.properties beside this file) and holds the overrides a test sets with
 * AdServer.put. Not SDK code.
 */
package adserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys are "<section>.<key>", the section being the ad type (0..5), "init" (put with adType -1) or
 * "all" (defaults for every ad type). A key may be scoped to one entry of a list, such as
 * "ad.2.kind", "ration.1.weight" or "offer.1.pkg". A lookup of key k in scope s for ad type t takes
 * the first value found among: override t:s.k, override t:k, t.s.k, t.k, all.s.k, all.k. So an
 * override of a plain key (put(0, "kind", "image")) applies to every entry of that type.
 */
final class Inventory {
	static final String FILE = "inventory.properties";

	private final Properties file = new Properties();
	private final Map<String, String> overrides = new ConcurrentHashMap<String, String>();

	Inventory() throws IOException {
		InputStream in = Inventory.class.getResourceAsStream(FILE);
		if (in == null) {
			// Not on the class path: read it from the source tree (run from the project directory).
			in = new FileInputStream(new File("stubs/adserver/" + FILE));
		}
		try {
			file.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	private static String section(int adType) {
		return adType < 0 ? "init" : String.valueOf(adType);
	}

	/** value null removes the override. */
	void put(int adType, String key, String value) {
		String k = section(adType) + "." + key;
		if (value == null) {
			overrides.remove(k);
		} else {
			overrides.put(k, value);
		}
	}

	/** The value, or null when neither the overrides nor the file have it. scope may be null. */
	String get(int adType, String scope, String key) {
		String t = section(adType);
		String scoped = scope == null ? null : scope + "." + key;
		String[] order = scoped == null
				? new String[] {"o:" + t + "." + key, t + "." + key, "all." + key}
				: new String[] {"o:" + t + "." + scoped, "o:" + t + "." + key, t + "." + scoped, t + "." + key,
						"all." + scoped, "all." + key};
		for (String k : order) {
			String v;
			if (k.startsWith("o:")) {
				v = overrides.get(k.substring(2));
			} else if (adType < 0 && k.startsWith("all.")) {
				v = null; // the defaults are for ad types, not for init
			} else {
				v = file.getProperty(k);
			}
			if (v != null) {
				return v.trim();
			}
		}
		return null;
	}

	String get(int adType, String scope, String key, String fallback) {
		String v = get(adType, scope, key);
		return v == null ? fallback : v;
	}

	int getInt(int adType, String scope, String key, int fallback) {
		String v = get(adType, scope, key);
		if (v == null || v.length() == 0) {
			return fallback;
		}
		return Integer.parseInt(v);
	}
}
