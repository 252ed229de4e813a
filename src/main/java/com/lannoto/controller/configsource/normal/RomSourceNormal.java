/*
 * Loads configuration from a local file. When a next source is set, a miss forwards to it, while a
 * hit attaches the browser list, adds the data to the config list and caches it in ramConfig
 * before calling the next source anyway. The next source thus runs synchronously on the same
 * thread with the file data already in place, whereas RomSourceFast queues it on a scheduler.
 */
package com.lannoto.controller.configsource.normal;

import android.app.Activity;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.controller.configsource.LannoToConfigSource;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;

import java.lang.ref.WeakReference;

//缓存读取
public final class RomSourceNormal extends LannoToConfigSource {

	public RomSourceNormal(LannoToConfigInterface configInterface) {
		super(configInterface);
	}

	@Override
	public final void startConfigFetch() {
		if (configInterface == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigRomSourceNormal refreshConfig adslefeeConfigInterface is null");
			return;
		}
		LannoToConfigCenter configCenter = this.configInterface.getadslefeeConfigCenter();
		if(configCenter == null) {
			LannoToLog.e("adslefee SDK", "configCenter is null");
			return;
		}
		if(configCenter.adslefeeConfigDataList == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigRomSourceNormal refreshConfig adslefeeConfigDataList is null");
			return;
		}
		// The activity is the context for the file read and the browser list, so a missing or
		// collected activity ends the fetch.
		WeakReference<Activity> weakReference = configInterface.getActivityReference();
		if(weakReference == null) {
			LannoToLog.e("adslefee SDK", "weakReference is null");
			return;
		}
		Activity activity = weakReference.get();
		if(activity == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigRomSourceFast refreshConfig adslefeeLayout is null");
			return;
		}
		String appid = configCenter.getAppid();
		int adtype = configCenter.getAdType();
		String countryCode = configCenter.getCountryCode();
		LannoToConfigData data = LannoToAdapterHelper.loadCachedConfig(activity, appid, adtype+"", countryCode, configCenter);
		if(nextSource != null) {
			if(data == null) {
				LannoToLog.i("adslefee SDK", "rom is null");
				nextSource.startConfigFetch();
				return;
			}else{
				LannoToLog.i("adslefee SDK", "rom is no null");
				data.setBrowserList(LannoToAdapterHelper.getBrowserList(activity));
				configCenter.adslefeeConfigDataList.addConfigData(data);
				LannoToConfigCenter.ramConfig.put(appid + adtype + countryCode, data);
			}
			// Reached only after a hit, so the network source runs with the file data already in
			// the list.
			nextSource.startConfigFetch();
		}
	}
}
