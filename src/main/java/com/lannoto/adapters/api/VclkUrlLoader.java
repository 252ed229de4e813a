/*
 * Background thread that sends a GET with the given user agent to each tracking URL in turn and
 * logs the status code returned. A failure on one URL is logged and the loop moves on to the next;
 * a null or empty list does nothing.
 */
package com.lannoto.adapters.api;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

final class VclkUrlLoader extends Thread {
	private ArrayList<String> urls;
	private String userAgent;

	public VclkUrlLoader(LannoToSuperAdapter adapter,ArrayList<String> urls, String userAgent) {
		this.urls = urls;
		this.userAgent = userAgent;
	}

	@Override
	public final void run() {
		if (urls==null||urls.size() <= 0) {
			return;
		}

		for (String url : urls) {
			try {
				LannoToNetWorkHelper networkHelper = new LannoToNetWorkHelper();
				int code = networkHelper.getStatusCodeByGetType(url,userAgent);
				LannoToLog.i("adslefee SDK", "LeFeeAdsAdapter LoadUrl :" +url+"  code == "+ code );

			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter banner LoadUrlThread err:" + e);
			}

		}
	}
}
