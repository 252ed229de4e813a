/*
 * Builds the JSON body of an ad request from config, device, audience and location data, parses an
 * ad server response into a LannoToBean, and turns a JSON array of rations into LannoToRation
 * objects. The handle, click and finish hooks do nothing here. buildRequestJson also stores the
 * screen direction in the public screenDirection field, so that field is only filled after a
 * request has been built. parseBean writes the response adid back into the current ration as a
 * side effect.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToAudience;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.video.LannoToAdapterHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LannoToSuperAdapter extends LannoToAdapter {

	// 屏幕方向
	public String screenDirection = "";

	public LannoToSuperAdapter(LannoToConfigInterface configInterface, LannoToRation ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
	}

	@Override
	public LannoToRation click() {
		return null;
	}

	@Override
	public void finish() {

	}

	/**
	 * 将响应json解析为AdLefeeBean，解析失败时返回null
	 */
	public final LannoToBean parseBean(String json, boolean isEffective) {

		// The bean is created up front and is only replaced with null when a JSONException
		// escapes. Optional fields that are missing simply keep their defaults.
		LannoToBean bean = new LannoToBean();

		try {
			// Malformed JSON throws here and ends in the outer catch, so the method returns null.
			JSONObject root = new JSONObject(json);

			String adid = "";
			// The ration's adid is always overwritten: with the response value, or with an empty
			// string when the key is absent, never left at an earlier value.
			try {
				adid = root.getString("adid");
				getRation().adid = adid;
			} catch (Exception e) {
				getRation().adid = "";
			}

			// "mt" and its integer keys type, ctype and as are required. A missing key or a
			// non-integer value throws a JSONException that reaches the outer catch and makes the
			// whole result null.
			JSONObject mt = root.getJSONObject("mt");

			int type = mt.getInt("type");

			int ctype = mt.getInt("ctype");

			int as = mt.getInt("as");

			String width = "";
			String height = "";
			try {
				JSONObject size = mt.getJSONObject("size");

				width = size.getString("w");
				height = size.getString("h");
			} catch (Exception e) {
			}

			String cc = "";
			try {
				cc = mt.getString("cc");
			} catch (Exception e) {
			}
			// Defaults used when the key is absent or not an integer: op 1, dt 0, close 0, clk 1.
			// So a response without "clk" yields a bean whose clk is 1.
			int op = 1;
			try {
				op = mt.getInt("op");
			} catch (Exception e) {
			}
			int dt = 0;
			try {
				dt = mt.getInt("dt");
			} catch (Exception e) {
			}
			int close = 0;
			try {
				close = mt.getInt("close");
			} catch (Exception e) {
			}
			int clk = 1;
			try {
				clk = mt.getInt("clk");

			} catch (Exception e) {
			}

			// "creative" is required like "mt", but each string inside it falls back to an empty
			// string.
			JSONObject creative = mt.getJSONObject("creative");
			String html = "";
			try {
				html = creative.getString("html");
			} catch (Exception e) {
			}
			
			String pkg = "";
			try {
				pkg = creative.getString("pkg");
			} catch (Exception e) {
			}
			
			String hurl = "";
			try {
				hurl = creative.getString("hurl");
			} catch (Exception e) {
			}
			
			String murl = "";
			try {
				murl = creative.getString("murl");
			} catch (Exception e) {
			}

			String curl = "";
			try {
				curl = creative.getString("curl");
			} catch (Exception e) {
			}
			
			String dl = "";
			try {
				dl = creative.getString("dl");
			} catch (Exception e) {
			}

			// "et" is read from the root object, not from "mt".
			int et = 0;
			try {
				et = root.getInt("et");
			} catch (Exception e) {
			}

			bean.setAdid(adid);
			bean.setType(type);
			bean.setCtype(ctype);
			bean.setAs(as);
			bean.setWidth(width);
			bean.setHeight(height);
			bean.setCc(cc);
			bean.setOp(op);
			bean.setDt(dt);
			bean.setClose(close);
			bean.setClk(clk);
			bean.setHtml(html);
			bean.setHurl(hurl);
			bean.setMurl(murl);
			bean.setCurl(curl);
			bean.setEt(et);
			bean.setPkg(pkg);
			bean.setDl(dl);

			// "tracks" is optional, and each URL array is read in its own try block. A missing or
			// unreadable array therefore leaves only its own list unchanged, and the other lists
			// are still filled.
			try {
				JSONObject tracks = root.getJSONObject("tracks");

				try{
					JSONArray imp = tracks.getJSONArray("imp");
					for (int i = 0; i < imp.length(); i++) {
						String _imp = imp.getString(i);
						bean.getImp_list().add(_imp);
					}
				}catch (Exception e) {
				}
				
				try {
					JSONArray pclk = tracks.getJSONArray("pclk");
					for (int i = 0; i < pclk.length(); i++) {
						String _pclk = pclk.getString(i);
						bean.getPclk_list().add(_pclk);
					}
				} catch (Exception e) {
				}
				
				try {
					JSONArray clk_s = tracks.getJSONArray("clk");
					for (int i = 0; i < clk_s.length(); i++) {
						String _clk = clk_s.getString(i);
						bean.getClk_list().add(_clk);
					}
				} catch (Exception e) {
				}
				
				try {
					JSONArray vclk = tracks.getJSONArray("vclk");
					for (int i = 0; i < vclk.length(); i++) {
						String _vclk = vclk.getString(i);
						bean.getVclk().add(_vclk);
					}
				} catch (Exception e) {
				}
				
				try {
					JSONArray cto = tracks.getJSONArray("cto");
					for (int i = 0; i < cto.length(); i++) {
						String _cto = cto.getString(i);
						bean.getCto_list().add(_cto);
					}
				} catch (Exception e) {
				}
				
				try {
					JSONArray down = tracks.getJSONArray("down");
					for (int i = 0; i < down.length(); i++) {
						String _down = down.getString(i);
						bean.getDown_list().add(_down);
					}
				} catch (Exception e) {
				}
				
				try {
					JSONArray install = tracks.getJSONArray("install");
					for (int i = 0; i < install.length(); i++) {
						String _install = install.getString(i);
						bean.getInstall_list().add(_install);
					}
				} catch (Exception e) {
				}
				
				try {
					JSONArray run = tracks.getJSONArray("run");
					for (int i = 0; i < run.length(); i++) {
						String _run = run.getString(i);
						bean.getRun_list().add(_run);
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {

			}
		} catch (JSONException e) {
			// Only JSONException is caught here; other runtime exceptions from the setters or
			// getters propagate to the caller.
			e.printStackTrace();
			bean = null;
		}

		return bean;
	}

	/**
	 * 将请求参数封装成json字符串
	 */
	public final String buildRequestJson(LannoToConfigCenter cc, Activity activity) {

		JSONObject ret = new JSONObject();

		// 媒体id
		String sid = cc.getAppid();

		// The account field is always sent as "0".
		String acct = "0";

		// 广告类型
		String at = new StringBuilder(String.valueOf(cc.getAdType())).toString();

		// 广位大小
		String size = "1";
		// Maps ad type to size code: 0→"1", 1→"6", 2→"7", 3→"8", 4→"9", 5→"10". Any other type
		// keeps the default "1". For example, ad type 3 sends size "8".
		if (cc.getAdType() == 0) {
			size = "1";
		} else if (cc.getAdType() == 1) {
			size = "6";
		} else if (cc.getAdType() == 2) {
			size = "7";
		} else if (cc.getAdType() == 3) {
			size = "8";
		} else if (cc.getAdType() == 4) {
			size = "9";
		} else if (cc.getAdType() == 5) {
			size = "10";
		}

		try {
			ret.put("sid", sid);
			ret.put("size", size);
			ret.put("acct", acct);
			
			// Network id 102 adds three extra fields: format "0" here, os.co and geo.cell further
			// down. Other networks get none of them.
			if(getRation().nwid == 102){
				ret.put("format", "0");
			}
			
			ret.put("at", at);
			ret.put("rid", getRibAdcout().getRid());

			// The "ss" size object is only sent for types 2 and 4. Type 2 passes the configured
			// width and height as they are. Type 4 scales the book request size by screen density
			// and truncates to int, so 320 at density 2.0 becomes 640.
			if (cc.getAdType() == 2) {
				JSONObject ss = new JSONObject();
				ss.put("w", cc.getWidth());
				ss.put("h", cc.getHeight());
				ret.put("ss", ss);
			}else if(cc.getAdType() == 4){
				JSONObject ss = new JSONObject();
				ss.put("w", (int)(getBookReqW() * LannoToScreenCalc.getDensity(activity)));
				ss.put("h", (int)(getBookReqH() * LannoToScreenCalc.getDensity(activity)));
				ret.put("ss", ss);
			}

			JSONObject user = null;

			// The user object is only sent when an audience object could be loaded. Each field is
			// put in its own try, so one failing getter does not drop the others.
			LannoToAudience audience = (LannoToAudience) LannoToAdapterHelper
					.loadUserObject(activity);

			if (audience != null) {
				user = new JSONObject();
				try {
					user.put("age", audience.getAge());
				} catch (Exception e) {
				}
				try {
					user.put("gender", audience.getGender());
				} catch (Exception e) {
				}
				try {
					user.put("keywords", audience.getKeywords());
				} catch (Exception e) {
				}
				try {
					user.put("birthday", audience.getBirthday());
				} catch (Exception e) {
				}
				try {
					user.put("postalcode", audience.getPostalcode());
				} catch (Exception e) {
				}
				try {
					user.put("work", audience.getWork());
				} catch (Exception e) {
				}
				try {
					user.put("education", audience.getEducation());
				} catch (Exception e) {
				}
				try {
					user.put("salary", audience.getSalary());
				} catch (Exception e) {
				}
				try {
					user.put("hobbies", audience.getHobbies());
				} catch (Exception e) {
				}
			}

			if (user != null) {
				ret.put("user", user);
			}

			JSONObject app = new JSONObject();
			app.put("name", LannoToDeviceInfo.getApplicationName(activity));
			app.put("pkg", LannoToDeviceInfo.getPackageName(activity));
			app.put("ver", LannoToDeviceInfo.getVersionCode(activity));
			ret.put("app", app);

			JSONObject sdk = new JSONObject();
			// The SDK version and the os code "1" below are fixed constants, not read from the
			// device.
			sdk.put("ver", 2000000);

			ret.put("sdk", sdk);

			JSONObject os = new JSONObject();
			os.put("os", "1");

			os.put("osv", android.os.Build.VERSION.RELEASE);
			os.put("ln", LannoToDeviceInfo.getLanguage());
			if(getRation().nwid == 102){
				os.put("co", cc.getCountryCode());
			}

			ret.put("os", os);

			JSONObject net = new JSONObject();
			net.put("net", LannoToDeviceInfo.getS2sNetworkType(activity));
			net.put("mnc", LannoToDeviceInfo.getOperators(activity));
			net.put("ua", cc.getUa());
			ret.put("net", net);

			JSONObject geo = new JSONObject();

			// Latitude and longitude come from getRibAdcout(), the same source as the rid above,
			// not from LannoToDeviceInfo.
			String s_lat = getRibAdcout().getLat();
			String s_lng = getRibAdcout().getLng();
			String mcc_mnc_lac_cellid = LannoToDeviceInfo.getCell(activity);

			geo.put("lat", s_lat);
			geo.put("lng", s_lng);
			
			if(getRation().nwid == 102){
				geo.put("cell", mcc_mnc_lac_cellid);
			}

			ret.put("geo", geo);

			JSONObject dv = new JSONObject();
			dv.put("bm", LannoToDeviceInfo.getDeviceBrand());
			dv.put("mn", LannoToDeviceInfo.getDeviceMODEL());
			JSONObject rs = new JSONObject();
			// The screen size is expected as "width*height"; the asterisk is escaped because split
			// takes a regex. A string without '*' makes index 1 throw, and the outer catch then
			// returns the request without "dv" and "id".
			String size_split = LannoToDeviceInfo.getScreenSize(activity);
			String[] size_split_s = size_split.split("\\*");

			rs.put("w", size_split_s[0]);
			rs.put("h", size_split_s[1]);
			dv.put("rs", rs);

			dv.put("dpr", LannoToScreenCalc.getDensity(activity));
			// Sets the public screenDirection field as a side effect of building the request.
			screenDirection = LannoToDeviceInfo.getScreenDirection(activity);
			dv.put("lt", screenDirection);

			ret.put("dv", dv);

			JSONObject id = new JSONObject();
			String mac = LannoToDeviceInfo.getIDByMAC(activity);
			String imei = LannoToDeviceInfo.getImei(activity);

			String _anid = LannoToDeviceInfo.getAndroidId(activity);
			String imsi = LannoToDeviceInfo.getImsi(activity);
			String gpid = cc.getGpid();

			id.put("mac", mac);
			id.put("imei", imei);
			id.put("anid", _anid);
			id.put("imsi", imsi);
			id.put("gpid", gpid);

			ret.put("id", id);

		} catch (Exception e) {
			// Any failure is logged and the request built so far is returned. The result is always
			// a JSON string, but it may lack every section after the failing step.
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", e.getMessage());
		}

		return ret.toString();
	}

	/**
	 * Returns null for null or empty input and for text that is not a JSON array; otherwise
	 * returns the elements as strings in array order. "[\"a\",\"b\"]" gives [a, b], and "[]" gives
	 * an empty list.
	 */
	public static ArrayList<String> parseStringList(String _array) {
		try {
			if (!TextUtils.isEmpty(_array)) {
				JSONArray list_array = new JSONArray(_array);

				int length = list_array.length();

				ArrayList<String> param_list = new ArrayList<String>();

				for (int i = 0; i < length; i++) {
					String str = list_array.getString(i);
					param_list.add(str);
				}

				return param_list;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<LannoToRation> parseRations(JSONArray array) {
		// A single try wraps the whole loop, so the first entry that fails stops parsing and the
		// rations collected so far are returned. With three entries where the second lacks "key",
		// the result holds only the first. A null array yields an empty list.
		ArrayList<LannoToRation> rations = new ArrayList<LannoToRation>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);

				LannoToRation ration = new LannoToRation();

				// "nwid", "key" and "tracks" are required per entry. "to" defaults to 0 and "rurl"
				// defaults to an empty string.
				int nwid = obj.getInt("nwid");
				ration.nwid = nwid;

				String key = obj.getString("key");
				ration.key = key;

				try {
					ration.to = obj.getInt("to");
				} catch (Exception e) {
					ration.to = 0;
				}

				String rurl = "";
				try {
					rurl = obj.getString("rurl");
					ration.rurl = rurl;
				} catch (Exception e) {
					ration.rurl = "";
				}

				JSONObject tracks = obj.getJSONObject("tracks");
				
				try{
					// Each tracking array is kept as its JSON text, in the form parseStringList
					// accepts, or as an empty string when it is absent.
					ration.s2s_req = tracks.getJSONArray("req").toString();
				}catch (Exception e) {
					ration.s2s_req = "";
				}
				
				try{
					ration.s2s_dev = tracks.getJSONArray("dev").toString();
				}catch (Exception e) {
					ration.s2s_dev = "";
				}

				
				try {
					ration.s2s_imp = tracks.getJSONArray("imp").toString();
				} catch (Exception e) {
					ration.s2s_imp = "";
				}

				try {
					ration.s2s_clk = tracks.getJSONArray("clk").toString();
				} catch (Exception e) {
					ration.s2s_clk = "";
				}

				rations.add(ration);
			}
		} catch (Exception e) {

		}
		return rations;
	}
}
