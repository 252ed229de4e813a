/*
 * Reads device, app, network and screen facts from Android system services through static methods
 * that keep no state of their own, apart from a random id stored in the "lannoto_device"
 * preferences. Most getters catch any Throwable and fall back to "", 0 or false, so a missing
 * permission or service never reaches the caller. The private activeNetwork lookup is shared by
 * getNetworkType, getS2sNetworkType and isNetworkConnected. getDeviceID chains getImei and
 * getAndroidId before it uses the stored id.
 */
package com.lannoto.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Device, app and network facts for requests and reports. Every String getter returns "" rather
 * than null when the value is unavailable.
 */
public class LannoToDeviceInfo {

	public static String getUserAgent(Context context) {
		String ua = null;
		try {
			// A failure here is only logged, so the http.agent system property below still gets a
			// chance.
			ua = WebSettings.getDefaultUserAgent(context);
		} catch (Throwable e) {
			LannoToLog.w("adslefee SDK", "getDefaultUserAgent failed: " + e);
		}
		// An empty WebView answer is treated like a missing one, so the fallback runs for both.
		if (ua == null || ua.length() == 0) {
			ua = System.getProperty("http.agent");
		}
		return ua == null ? "" : ua;
	}

	/**
	 * Blocks while the advertising id service answers, so call it on a worker thread. "" when
	 * there is no such service or it fails.
	 */
	public static String getAdvertisingIdThread(Context context) {
		// Any Throwable from the lookup, including a failed binder call, is logged at debug level
		// and turns into "".
		try {
			AdIdInfo info = AsyncImageLoader.getAdvertisingInfo(context);
			if (info != null && info.getAdvertisingId() != null) {
				return info.getAdvertisingId();
			}
		} catch (Throwable e) {
			LannoToLog.d("adslefee SDK", "advertising id unavailable: " + e);
		}
		return "";
	}

	/** The wifi MAC address as "aa:bb:cc:dd:ee:ff", or "" when unknown. */
	public static String getIDByMAC(Context context) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null) {
				mac = info.getMacAddress();
			}
		} catch (Throwable e) {
		}
		// "02:00:00:00:00:00" counts as no answer, just like null or "", so the network interfaces
		// are scanned for the wlan0 hardware address instead.
		if (mac == null || mac.length() == 0 || "02:00:00:00:00:00".equals(mac)) {
			try {
				// The loop does not break on a match, so if more than one interface is named
				// wlan0, the last one that has an address wins.
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (!"wlan0".equalsIgnoreCase(ni.getName())) {
						continue;
					}
					byte[] addr = ni.getHardwareAddress();
					if (addr == null || addr.length == 0) {
						continue;
					}
					StringBuilder sb = new StringBuilder();
					for (byte b : addr) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						// %02x prints a negative byte as its unsigned value, so each byte becomes
						// exactly two lowercase digits; for example, the bytes 0x0a and 0xff join
						// as "0a:ff".
						sb.append(String.format("%02x", b));
					}
					mac = sb.toString();
				}
			} catch (Throwable e) {
			}
		}
		return mac == null ? "" : mac;
	}

	public static String getImei(Context context) {
		try {
			// Without the phone permission, or on a device with no telephony, the call throws or
			// returns null, and both cases give "".
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * A stable device id: the IMEI, else the Android id, else a random UUID kept in the app's
	 * preferences.
	 */
	public static String getDeviceID(Context context) {
		// The order is the IMEI, then the Android id, then the stored UUID; each step runs only
		// when the one before it gave "".
		String id = getImei(context);
		if (id.length() == 0) {
			id = getAndroidId(context);
		}
		if (id.length() == 0) {
			SharedPreferences sp = context.getSharedPreferences("lannoto_device", Context.MODE_PRIVATE);
			id = sp.getString("uuid", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so any later call reads this same UUID back instead
				// of making a new one.
				sp.edit().putString("uuid", id).commit();
			}
		}
		return id;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getApplicationName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = context.getApplicationInfo();
			CharSequence label = pm.getApplicationLabel(ai);
			return label == null ? "" : label.toString();
		} catch (Throwable e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			// Any failure, such as the package not being found, gives versionCode 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Throwable e) {
			return 0;
		}
	}

	public static String getDeviceBrand() {
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	public static String getDeviceMODEL() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns null when there is no ConnectivityManager, no active network, or the lookup throws;
	 * callers treat null as having no connection.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Throwable e) {
			return null;
		}
	}

	/** "2" on wifi, "1" on a mobile network, "0" without a connection. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but is not connected counts as no connection and gives "0".
		if (info == null || !info.isConnected()) {
			return "0";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "2";
		}
		return "1";
	}

	/**
	 * Connection type for the server-to-server request: "0" unknown, "1" ethernet, "2" wifi,
	 * "3" mobile of unknown generation, "4" 2G, "5" 3G, "6" 4G, "7" 5G.
	 */
	public static String getS2sNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "0";
		}
		// Only TYPE_MOBILE goes on to the subtype check; any other connected type, such as
		// bluetooth, gives "0".
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "2";
		case ConnectivityManager.TYPE_ETHERNET:
			return "1";
		case ConnectivityManager.TYPE_MOBILE:
			break;
		default:
			return "0";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "4";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "5";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "6";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "7";
		// A mobile subtype that is not listed above, such as NETWORK_TYPE_UNKNOWN, gives "3".
		default:
			return "3";
		}
	}

	/** The SIM operator's MCC+MNC, e.g. "46000", or "". */
	public static String getOperators(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getSimOperator();
			// An empty SIM operator falls back to the operator of the network the device is
			// registered on.
			if (op == null || op.length() == 0) {
				op = tm.getNetworkOperator();
			}
			return op == null ? "" : op;
		} catch (Throwable e) {
			return "";
		}
	}

	/** "mcc_mnc_lac_cellid"; a part that is unknown stays empty. */
	public static String getCell(Context context) {
		String mcc = "";
		String mnc = "";
		String lac = "";
		String cid = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getNetworkOperator();
			// The first three digits are the MCC and the rest are the MNC; for example, "46000"
			// gives "460" and "00". A string of three characters or fewer leaves both parts empty.
			if (op != null && op.length() > 3) {
				mcc = op.substring(0, 3);
				mnc = op.substring(3);
			}
			CellLocation location = tm.getCellLocation();
			// lac and cid are filled only for a GSM cell location; any other cell type leaves them
			// empty, for example "460_00__".
			if (location instanceof GsmCellLocation) {
				lac = String.valueOf(((GsmCellLocation) location).getLac());
				cid = String.valueOf(((GsmCellLocation) location).getCid());
			}
		} catch (Throwable e) {
		}
		// If the TelephonyManager lookup throws, the parts read before the failure are kept and
		// the rest stay empty.
		return mcc + "_" + mnc + "_" + lac + "_" + cid;
	}

	/** "W*H" in pixels, e.g. "1080*1920". */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getScreenWidth(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
	}

	/** The Configuration orientation: "1" portrait, "2" landscape, "0" undefined. */
	public static String getScreenDirection(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		// The portrait and landscape constants are 1 and 2, so the value is returned as its own
		// number; any other orientation gives "0".
		if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return String.valueOf(orientation);
		}
		return "0";
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * True while the screen is on and not behind the keyguard, i.e. an ad can be shown now.
	 */
	public static boolean isScreenLocked(Context context) {
		// A null context gives false, which means an ad should not be shown.
		if (context == null) {
			return false;
		}
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// A missing PowerManager counts as interactive, and a missing KeyguardManager counts
			// as unlocked, so neither absence blocks the check.
			boolean interactive = pm == null || pm.isInteractive();
			boolean locked = km != null && km.isKeyguardLocked();
			return interactive && !locked;
		} catch (Throwable e) {
			// If a service call throws, the result is true, the same as an unlocked screen that is
			// on.
			return true;
		}
	}

	public static boolean isPermission(Context context, String permission) {
		try {
			// Any exception, such as a null permission name, gives false.
			return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable e) {
			return false;
		}
	}
}
