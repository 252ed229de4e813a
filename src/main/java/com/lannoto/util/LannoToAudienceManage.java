/*
 * Saves a LannoToAudience in the activity's private SharedPreferences by Java-serializing it to
 * bytes, converting them to hex with LannoToAdapterHelper.bytesToHex and storing the string under
 * a fixed key.
 */
package com.lannoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lannoto.video.LannoToAdapterHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 用户信息设置接口
 * 
 * @name LannoToAudienceManage
 */
public class LannoToAudienceManage {

	public LannoToAudienceManage() {

	}

	/**
	 * 将AdLefeeAudience实例序列化后保存到SharedPreferences
	 * 
 	 * @param activity
	 *            activity
	 * 
	 * @param user
	 *            用户信息设置AdLefeeAudience的实例
	 * 
	 */
	public static void setLannoToAudience(Activity activity, LannoToAudience user) {
		// A null user or activity writes nothing and only logs through LannoToLog, which prints
		// only when internal logging is on.
		if (user != null && activity != null) {
				SharedPreferences preferences = activity
						.getSharedPreferences("lefee_user_filename",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(baos);
					// writeObject needs every field of LannoToAudience to be serializable; its
					// fields are ints and Strings.
					oos.writeObject(user);
					editor.putString("lefeiuser",
							LannoToAdapterHelper.bytesToHex(baos.toByteArray()));
					// commit writes synchronously, so the calling thread waits for the disk write.
					editor.commit();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("", "保存obj失败");
				}
		} else {
			LannoToLog.e("adslefee SDK", "setUser方法参数不能为空");	
		}

	}
}
