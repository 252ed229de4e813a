/*
 * Runs one init request on a background thread. It gathers device identifiers, a Unix timestamp in
 * seconds and the country code into a JSON body, posts it to the saved follow-up URL or to a
 * default, and keeps the reply on the shared LannoToInit. A reply containing nextUrl, rt and l
 * updates the saved URL, the refresh interval in minutes and the lingtui table. Unless the
 * activity has gone, the task then rebuilds the static refresh timer and schedules the next run,
 * whether or not the request succeeded.
 */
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

final class InitRequestTask implements Runnable {
	private LannoToInit init;

	InitRequestTask(LannoToInit init) {
		this.init = init;
	}

	@Override
	public final void run() {
		// The activity is held weakly. If it has been collected, the task returns before sending
		// anything and without rescheduling, which ends the refresh chain.
		Activity activity = null;
		if (init.activityReference != null
				&& init.activityReference.get() != null) {
			activity = init.activityReference.get();
		}
		if (activity == null) {
			return;
		}
		
		String adid = LannoToDeviceInfo.getAdvertisingIdThread(activity.getApplicationContext());
		/** 获取时间戳 */
		String timeSpan = System.currentTimeMillis() / 1000 + "";
		
		/** 获取国家代码 */
		String country = CountryCodeHelper.getCountryCode(activity);
	
		
		/** andid */
		String andid = LannoToDeviceInfo.getAndroidId(activity);
		/** sdk自包名 */
		String sdkpkg = LannoToDeviceInfo.getPackageName(activity);
		/** 获取设备mac串 */
		String mac = LannoToDeviceInfo.getIDByMAC(activity);
		/** 获取设备imei串 */
		String imei = LannoToDeviceInfo.getImei(activity);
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
			LannoToNetWorkHelper networkHelper = new LannoToNetWorkHelper(12000);
			// 先判断广告url是否存在，如果不存在则访问默认的url地址
			String url = init.preferences.getString("init_ins_req_url", null);
			// Uses the nextUrl saved from the previous successful reply; if none was saved or it
			// is empty, the built-in default URL is used.
			if (!TextUtils.isEmpty(url)) {
				LannoToLog.d("in req url == "+ url);
				init.initResponse = networkHelper.SendRequest(url, post);

			} else {
				LannoToLog.d("in req url == "+ LannoToRequestDomain.OF_IN_REQ_URL);
				init.initResponse = networkHelper.SendRequest(LannoToRequestDomain.OF_IN_REQ_URL, post);

			
			}
			LannoToLog.d("in content == " + init.initResponse);
			// An empty reply skips the table update, but the rescheduling below still runs.
			if (!TextUtils.isEmpty(init.initResponse)) {
				SQLiteDatabase db = null;
				try {
					JSONObject json = new JSONObject(init.initResponse);
					// getString and getInt throw when a key is missing, which jumps to the catch
					// below. If l is missing, the new nextUrl and refresh interval are already
					// applied but the table is left as it was.
					String nextUrl = json.getString("nextUrl");
					// 刷新间隔（分钟）
					init.refreshMinutes = json.getInt("rt");

					SharedPreferences.Editor editor = init.preferences.edit();
					editor.putString("init_ins_req_url", nextUrl);
					// commit writes to disk synchronously, which is acceptable on this background
					// thread.
					editor.commit();

					JSONArray offers = json.getJSONArray("l");
					// From here on db is non-null, so the matching closeDatabase call below will
					// run.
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
					for (int i = 0; i < offers.length(); i++) {
						String pkg = offers.getJSONObject(i).getString("pkg");
						String offerUrl = offers.getJSONObject(i).getString("url");
						sql = "insert into  " + "lingtui"
								+ "(pkg,url) values (?,?)";

						LannoToLog.d("sql == " + sql);
						db.execSQL(sql, new Object[] { pkg, offerUrl });
					}
					db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
					db.endTransaction(); // 处理完成
				} catch (Exception e) {
					e.printStackTrace();
					// Ending the transaction without setTransactionSuccessful rolls back the
					// DELETE, so a failed insert keeps the old rows.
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

		// Uses the same class lock as ThirtyMinutesRefreshTask, because both replace the static
		// timer and task.
		synchronized (LannoToInit.class) {
			LannoToInit.initRefreshTimer();
			init.createRefreshTask();
			init.scheduleRefresh();
		}
		return;
	}


}
