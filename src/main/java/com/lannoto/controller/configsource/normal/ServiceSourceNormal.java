/*
 * Requests configuration over the network with LannoToConfigFetcher, passing the timestamp from
 * the entry currently selected in the config list, or the empty string when there is none. A
 * result gets the browser list, is cached in ramConfig under appid + adtype + countryCode, and is
 * put into the list with replaceConfigData, where the fast variant appends. A null result leaves
 * the list and the cache as they were. No next source is called.
 */
package com.lannoto.controller.configsource.normal;

import android.app.Activity;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.controller.configsource.LannoToConfigFetcher;
import com.lannoto.controller.configsource.LannoToConfigSource;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;


//网络读取
public final class ServiceSourceNormal extends LannoToConfigSource {
	public ServiceSourceNormal(LannoToConfigInterface adslefeeInterface) {
		super(adslefeeInterface);
	}

	@Override
	public final void startConfigFetch() {
		if (this.configInterface == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigServiceSource refreshConfig adslefeeConfigInterface is null");
			return;
		}
		LannoToConfigCenter configCenter = configInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			LannoToLog.e("adslefee SDK", "configCenter is null");
			return;
		}
		if (configCenter.adslefeeConfigDataList == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigServiceSource refreshConfig configList is null");
			return;
		}
		String timeStamp = "";
		// selectConfigData(false) picks the entry whose extra supplies the timestamp; with no
		// extra, the empty string stays.
		if (configCenter.adslefeeConfigDataList.getConfigDataCount() > 0) {
			LannoToConfigData configData = configCenter.adslefeeConfigDataList.selectConfigData(false);
			LannoToExtra extra = configData.getExtra();
			if (extra != null)
				timeStamp = extra.timestamp;
		}
		// Unlike ServiceSourceFast there is no ad type override, so ad type 2 still sends the
		// stored timestamp.
		LannoToLog.i("adslefee SDK", "Config timeStamp is :" + timeStamp);
		LannoToConfigFetcher configFetcher = new LannoToConfigFetcher(this.configInterface, timeStamp);
		LannoToConfigData data = configFetcher.getConfigData();
		if (data != null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigCallService configData is not null");
			String appid = configCenter.getAppid();
			int adtype = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			Activity activity = configInterface.getActivityReference().get();
			data.setBrowserList(LannoToAdapterHelper.getBrowserList(activity));
			// Caching before the list update means the next RAM lookup returns this network
			// result.
			LannoToConfigCenter.ramConfig.put(appid + adtype + countryCode, data);
			configCenter.adslefeeConfigDataList.replaceConfigData(data);
			return;
		}
		LannoToLog.i("adslefee SDK", "adslefeeConfigCallService configData is null");
		if (configCenter.adslefeeConfigDataList.getConfigDataCount() <= 0)
			return;
	}
}
