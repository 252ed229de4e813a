package com.lannoto.init;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToRequestDomain;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts device identifiers to the init URL and stores the returned nextUrl, refresh minutes and
 * pkg/url list. It then re-arms the refresh timer.
 */
final class InitRequestTask implements Runnable {
	private LannoToInit myActivityTask;

	InitRequestTask(LannoToInit activity) {
		myActivityTask = activity;
	}

	@Override
	public final void run() {
		Activity mActivity=null;
		if (myActivityTask.activityReference != null
				&& myActivityTask.activityReference.get() != null) {
			mActivity = myActivityTask.activityReference.get();
		}
		if (mActivity == null) {
			return;
		}
		
		String adid = LannoToDeviceInfo.getAdvertisingIdThread(mActivity.getApplicationContext());
		/** 获取时间戳 */
		String timeSpan = System.currentTimeMillis() / 1000 + "";
		
		/** 获取国家代码 */
		String country = CountryCodeHelper.getCountryCode(mActivity);
	
		
		/** andid */
		String andid = LannoToDeviceInfo.getAndroidId(mActivity);
		/** sdk自包名 */
		String sdkpkg = LannoToDeviceInfo.getPackageName(mActivity);
		/** 获取设备mac串 */
		String mac = LannoToDeviceInfo.getIDByMAC(mActivity);
		/** 获取设备imei串 */
		String imei = LannoToDeviceInfo.getImei(mActivity);
		// Sent as sdkver. It matches the internal version number logged by LannoToInterstitial.
		int sdkver = 2000000;
		try {
			// 取得请求内容的JSON串
			JSONObject obj = new JSONObject();
			obj.put("timeSpan", timeSpan);
			obj.put("country", country);
			obj.put("phoneid", andid);
			obj.put("sdkpkg", sdkpkg);
			obj.put("mac", mac);
			obj.put("imei", imei);
			obj.put("adid", adid);
			obj.put("sdkver", sdkver);
			
			String post = obj.toString();
			LannoToLog.d("in req content == " + post);
			LannoToNetWorkHelper nh = new LannoToNetWorkHelper(12000);
			// 先判断广告url是否存在，如果不存在则访问默认的url地址
			String url = myActivityTask.preferences.getString("init_ins_req_url", null);
			// A nextUrl saved from the last response takes priority. OF_IN_REQ_URL is used only
			// when nothing is stored.
			if (!TextUtils.isEmpty(url)) {
				LannoToLog.d("in req url == "+ url);
				myActivityTask.initResponse = nh.SendRequest(url, post);

			} else {
				LannoToLog.d("in req url == "+ LannoToRequestDomain.OF_IN_REQ_URL);
				myActivityTask.initResponse = nh.SendRequest(LannoToRequestDomain.OF_IN_REQ_URL, post);

			
			}
			LannoToLog.d("in content == " + myActivityTask.initResponse);
			if (!TextUtils.isEmpty(myActivityTask.initResponse)) {
				SQLiteDatabase db = null;
				try {
					JSONObject json = new JSONObject(myActivityTask.initResponse);
					// nextUrl, rt and l are all required. A missing key throws, which skips the
					// preference update and the table rewrite.
					String nestUrl = json.getString("nextUrl");
					// 刷新间隔（分钟）
					myActivityTask.refreshMinutes = json.getInt("rt");

					SharedPreferences.Editor editor = myActivityTask.preferences.edit();
					editor.putString("init_ins_req_url", nestUrl);
					// commit() writes synchronously, and this runs on a worker thread.
					editor.commit();

					JSONArray jlist = json.getJSONArray("l");
					db = DatabaseManager.getInstance()
							.openDatabase();
					LannoToLog.d("表中数量为 == "
							+ LannoToInit.countLingtuiRows(db));
					
					// The server list replaces the table: old rows are deleted before the new ones
					// are inserted, in one transaction, so a list that fails to insert keeps the old rows.
					db.beginTransaction(); // 手动设置开始事务
					db.execSQL("DELETE FROM lingtui");
					LannoToLog.d("删除后表中数量为 == "
							+ LannoToInit.countLingtuiRows(db));
					
					String sql;
					for (int i = 0; i < jlist.length(); i++) {
						String pkg = jlist.getJSONObject(i).getString("pkg");
						String lurl = jlist.getJSONObject(i).getString("url");
						sql = "insert into  " + "lingtui"
								+ "(pkg,url) values (?,?)";

						LannoToLog.d("sql == " + sql);
						// Bound arguments keep the pkg and url values out of the SQL text.
						db.execSQL(sql, new Object[] { pkg, lurl });
					}
					db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
					db.endTransaction(); // 处理完成
				} catch (Exception e) {
					e.printStackTrace();
					if (db != null && db.inTransaction()) {
						db.endTransaction();
					}
				}
				// Pairs with openDatabase, and only when it was reached, so the shared reference count
				// can return to zero and close the database.
				if (db != null) {
					DatabaseManager.getInstance().closeDatabase();
				}
			}
		} catch (Exception e) {
		}

		// Reached after success or after a swallowed request error, so refresh keeps going when a
		// request fails.
		synchronized (LannoToInit.class) {
			LannoToInit.initRefreshTimer();
			myActivityTask.createRefreshTask();
			myActivityTask.scheduleRefresh();
		}
		return;
	}


}
