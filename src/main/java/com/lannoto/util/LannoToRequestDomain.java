/*
 * Holds the host pieces and format templates used to build request URLs, and chooses between test
 * and release values by isTestModel, which the static block sets from whether a marker file exists
 * on external storage. getSecondDomain and getThirdDomains choose host labels by that flag,
 * getThirdDomain picks one label at random, and getPolymerization_Url returns the aggregation
 * server list, preferring a comma-separated list cached in SharedPreferences over the built-in
 * one. The %s templates are filled by position, and the js_ variants number their slots as {n}
 * instead.
 */
package com.lannoto.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class LannoToRequestDomain {
	// 测试服地址
	public static String Polymerization_Url_test = "http://api.ssp.adnet-test.example";
	// 聚合层地址
	public static String Polymerization_Url = "http://api.ssp.adnet.example,http://api.ssp.adnet-backup.example";
	public static String IN_REQ_URL = "http://i.api.adnet.example/SdkMonitore";
	public static String OF_IN_REQ_URL = "http://i.api.adnet.example/MonitoreAllOffers";
	/**
	 * Sixteen %s slots filled in order; ver is written into the string rather than being a slot.
	 */
	public static String lefee_urlTracks = "sid=%s&rid=%s&at=%s&scid=%s&nws=%s&tp=%s&win=%s&uver=%s&ver=2000000&lat=%s&lng=%s&bm=%s&mn=%s&mac=%s&imei=%s&anid=%s&imsi=%s";
	// 是否进入内部测试模式
	public static boolean isTestModel = false;
	// 缓存地址集合的SharedPreferences名称前缀
	public static final String sp_req_tag = "RequestServerLF";
	// 测试版本缓存地址的键
	public static final String sp_req_tag_test = "RequestServer_t";
	// 发布版本缓存地址的键
	public static final String sp_req_tag_relese = "RequestServer_r";

	/**
	 * Each first* prefix is a scheme plus one host label ending in a dot, so the next label is
	 * appended directly.
	 */
	public final static String firstCfgDomain = "http://cfg.";// 配置子域名
	public final static String firstCusDomain = "http://cus.";
	
	public final static String firstImpDomain = "http://imp.";// 展示子域名
	public final static String firstClkDomain = "http://clk.";// 点击子域名
	
	public final static String firstReqDomain = "http://req.";// 请求子域名
	
	public final static String firstBlkDomain = "http://blk.";// 屏蔽子域名
	
	public final static String firstFullUrlDomain = "http://ins.";
	public final static String fourthFullReqUrl = "/ins/req";
	public final static String fourthFullImpUrl = "/ins/imp";
	public final static String fourthFullClkUrl = "/ins/clk";
	
	public final static String fourthFullChncUrl = "/ins/chnc";
	
	/**
	 * Both forms have ten slots; the last one is placed right after the androidid value with no
	 * separator, so the text filling it supplies its own leading &.
	 */
	public final static String js_fifthFullUrl = "/{0}/{1}/{2}/{3}/{4}/{5}?mac={6}&imei={7}&androidid={8}{9}";
	public final static String fifthFullUrl = "/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s";
	
	public final static String js_s2sClickUrl = "http://api2.%s%s/clk/{0}/{1}/{2}/{3}";
	/**
	 * Nine slots in all: two joined after api2. to form the host, four path segments, then imei,
	 * anid and mac. The js_ form keeps the two host %s slots but numbers the path slots, so it
	 * needs both kinds of formatting.
	 */
	public final static String s2sClickUrl = "http://api2.%s%s/clk/%s/%s/%s/%s?imei=%s&anid=%s&mac=%s";
	
	/**
	 * fourthExrequestDomain has 8 slots, fourthExmetDomain adds uuid for 9, and fourthBlankDomain
	 * has 7 with client=2 fixed.
	 */
	public final static String fourthExrequestDomain = "/exrequest.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s";
	public final static String fourthExmetDomain = "/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s";
	public final static String fourthBlankDomain = "/blank.ashx?appid=%s&nid=%s&type=%s&uuid=%s&client=2&adtype=%s&sdkver=%s&country=%s";
	
	// 第二级域名
	public final static String secondDomain = "adhost.";

	// 第二级测试域名
	public final static String secondTestDomain = "testhost.";

	/**
	 * Ten slots, with platform=2 fixed in the query.
	 */
	public final static String offlineCache_Url = "/addownload?appid=%s&adtype=%s&platform=2&country=%s&networktype=%s&density=%s&sdkver=%s&uuid=%s&w=%s&h=%s&adtypeReq=%s";

	/**
	 * Reads the flag on each call, so changing the public isTestModel at runtime switches the
	 * result immediately.
	 */
	public static String getSecondDomain() {
		if (isTestModel) {
			return secondTestDomain;
		} else {
			return secondDomain;
		}
	}

	// 第三级域名

	public final static ArrayList<String> thirdDomains = new StringList(
			"com", "org", "mobi", "net");

	/**
	 * Test mode builds a new single-entry list on every call, while release mode returns the
	 * shared thirdDomains list itself, so a caller that modifies it changes later picks for all
	 * callers.
	 */
	public static ArrayList<String> getThirdDomains() {
		if (isTestModel) {
			return new StringList("com");
		} else {
			return thirdDomains;
		}
	}

	public static String getThirdDomain() {
		// Example: nextInt() returns -7, abs gives 7, and 7 % 4 = 3 picks net in release mode; in
		// test mode the list has one entry, so the pick is always com.
		return getThirdDomains().get(
				Math.abs(new Random().nextInt()) % getThirdDomains().size());
	}

	public static ArrayList<String> getPolymerization_Url(Activity activity,
			int type) {
		ArrayList<String> polymerization_url = new ArrayList<String>();
		// One preferences file per type, named by the prefix followed by the type number, so type
		// 2 reads RequestServerLF2.
		SharedPreferences prefs = activity.getSharedPreferences(sp_req_tag
				+ type, Activity.MODE_PRIVATE);
		if (isTestModel) {
			String polymerization_url_str_test = prefs.getString(
					sp_req_tag_test, null);
			// A missing or empty cached string falls back to the built-in list. Otherwise the
			// cached pieces are used as split: a,,b gives three entries with an empty middle one,
			// and trailing empty pieces are dropped by split.
			if (!TextUtils.isEmpty(polymerization_url_str_test)) {
				LannoToLog.i("adslefee SDK", "getConfigData 使用缓存url集合 == " + " :"
						+ polymerization_url_str_test);
				String[] fb_url_s = polymerization_url_str_test.split(",");

				for (int i = 0; i < fb_url_s.length; i++) {
					polymerization_url.add(fb_url_s[i]);
				}
			} else {
				LannoToLog.i("adslefee SDK", "getConfigData 使用原始 url集合 == " + " :"
						+ Polymerization_Url_test);
				String[] fb_url_s = Polymerization_Url_test.split(",");
				for (int i = 0; i < fb_url_s.length; i++) {
					polymerization_url.add(fb_url_s[i]);
				}
			}
		} else {
			// The release branch repeats the test logic with the release key and
			// Polymerization_Url, which splits into two entries.
			String polymerization_url_str_relese = prefs.getString(
					sp_req_tag_relese, null);

			if (!TextUtils.isEmpty(polymerization_url_str_relese)) {
				LannoToLog.i("adslefee SDK", "getConfigData 使用缓存url集合 == " + " :"
						+ polymerization_url_str_relese);
				String[] fb_url_s = polymerization_url_str_relese.split(",");

				for (int i = 0; i < fb_url_s.length; i++) {
					polymerization_url.add(fb_url_s[i]);
				}
			} else {
				LannoToLog.i("adslefee SDK", "getConfigData 使用原始url集合 == " + " :"
						+ Polymerization_Url);
				String[] fb_url_s = Polymerization_Url.split(",");
				for (int i = 0; i < fb_url_s.length; i++) {
					polymerization_url.add(fb_url_s[i]);
				}
			}
		}
		// A new list on each call; nothing here writes back to the preferences.
		return polymerization_url;
	}

	public static String urlConfig = "/cf/%s/%s/%s/%s";
	public static final String urlAudiance = "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s&new=%s&imei=%s&anid=%s&mac=%s";
	/**
	 * Version 2000000 is fixed, leaving five path slots and four query slots; js_urlStat instead
	 * numbers six path slots, so the version is a slot there.
	 */
	public static String urlStat = "/stat/2000000/%s/%s/%s/%s/%s?uuid=%s&imei=%s&anid=%s&mac=%s";
	public static String js_urlStat = "/stat/{0}/{1}/{2}/{3}/{4}/{5}?uuid={6}";
	public static String urlUpdate = "/avr/%s/%s/%s/%s/%s?ver=%s";

	/**
	 * The ad templates differ by the number after /ad/ (9, 45, 27, 48 or 54) and all fix 2000000.
	 * The _splash forms add adps and dr to the query, and the _defind forms have one path slot
	 * fewer than their base.
	 */
	public static String urlCustom = "/ad/9/2000000/%s/%s/%s/%s/%s/%s/%s?uuid=%s&imei=%s&anid=%s&mac=%s";
	public static String urlCustom_defind = "/ad/9/2000000/%s/%s/%s/%s/%s/%s?uuid=%s&imei=%s&anid=%s&mac=%s";
	public static String urlCustom_splash = "/ad/9/2000000/%s/%s/%s/%s/%s/%s?uuid=%s&adps=%s&dr=%s&imei=%s&anid=%s&mac=%s";
	public static String urlExchange = "/ad/45/2000000/%s/%s/%s/%s/%s/%s/%s/%s/%s?uuid=%s&imei=%s&anid=%s&mac=%s";
	public static String urlExchange_splash = "/ad/45/2000000/%s/%s/%s/%s/%s/%s?uuid=%s&adps=%s&dr=%s&imei=%s&anid=%s&mac=%s";
	public static String urllefee = "/ad/27/2000000/%s/%s/%s/%s/%s/%s/%s?uuid=%s&imei=%s&anid=%s&mac=%s";

	public static String urlPremium = "/ad/48/2000000/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s?uuid=%s&imei=%s&anid=%s&mac=%s&ipb=%s&lan=%s&np=%s";
	public static String urlPremium_defind = "/ad/48/2000000/%s/%s/%s/%s/%s/%s/%s/%s/%s?uuid=%s&imei=%s&anid=%s&mac=%s&ipb=%s&lan=%s&np=%s";
	public static String urlPremium_splash = "/ad/48/2000000/%s/%s/%s/%s/%s/%s/%s/%s/%s?uuid=%s&adps=%s&dr=%s&imei=%s&anid=%s&mac=%s&ipb=%s&lan=%s&np=%s";
	public static String urlRecommend = "/ad/54/2000000/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s?uuid=%s&imei=%s&anid=%s&mac=%s";
	public static String urlRecommend_splash = "/ad/54/2000000/%s/%s/%s/%s/%s/%s/%s?uuid=%s&adps=%s&dr=%s&imei=%s&anid=%s&mac=%s";

	public static String urlRecordData = "/batch.ashx";
	public static String js_urlClick = "/clk/{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}{8}uuid={9}";
	/**
	 * The eighth slot sits directly before uuid= with no separator, so the text filling it
	 * supplies the ? or & the query needs.
	 */
	public static String urlClick = "/clk/2000000/%s/%s/%s/%s/%s/%s/%s%suuid=%s&imei=%s&anid=%s&mac=%s";
	public static String urlAction = "/act/2000000/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlGetIp = "/GetIP.ashx";

	public static String urlCheckApp = "/InstalledApp.ashx?uuid=%s&pn=%s&mac=%s";

	public static String urlBrowserList = "http://storage.adhost.example/sdk/browser/";

	// 存在测试标记文件时进入内部测试模式
	static {
		// Static blocks run after the field initializers above, so this result overrides the
		// initial false; if the check throws, isTestModel keeps false.
		try {
			File testFile = new File("/sdcard/lefee/test.lefee");
			if (testFile.exists()) {
				isTestModel = true;
			} else {
				isTestModel = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
