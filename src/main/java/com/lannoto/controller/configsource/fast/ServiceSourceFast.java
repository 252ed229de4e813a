/*
 * Fetches configuration over the network with LannoToConfigFetcher, passing the timestamp of data
 * already in the config list. On success it attaches the browser list, caches the result in
 * ramConfig under appid + adtype + countryCode and appends it to the config list; on a null result
 * it changes nothing. It never calls a next source, so it works as the end of the chain.
 */
package com.lannoto.controller.configsource.fast;

import android.app.Activity;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.controller.configsource.LannoToConfigFetcher;
import com.lannoto.controller.configsource.LannoToConfigSource;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;


//请求网络
public final class ServiceSourceFast extends LannoToConfigSource {
	public ServiceSourceFast(LannoToConfigInterface adslefeeInterface) {
		super(adslefeeInterface);
	}

	@Override
	public final void startConfigFetch() {
		if (this.configInterface == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigServiceSource refreshConfig adslefeeConfigInterface is null");
			return;
		}
		LannoToConfigCenter configCenter = this.configInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			LannoToLog.e("adslefee SDK", "configCenter is null");
			return;
		}
		if (configCenter.adslefeeConfigDataList == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigServiceSource refreshConfig configList is null");
			return;
		}
		// An empty list, or selected data with no extra, leaves the timestamp as the empty string.
		String timeStamp = "";
		if (configCenter.adslefeeConfigDataList.getConfigDataCount() > 0) {
			LannoToConfigData configData = configCenter.adslefeeConfigDataList.selectConfigData(false);
			LannoToExtra extra = configData.getExtra();
			if (extra != null)
				timeStamp = extra.timestamp;
		}
		
		// For ad type 2 the timestamp sent is always "0", whatever the list holds.
		if(configCenter.getAdType() == 2) {
			timeStamp = "0";
		}
		LannoToLog.i("adslefee SDK", "Config timeStamp is :" + timeStamp);
		LannoToConfigFetcher configFetcher = new LannoToConfigFetcher(this.configInterface, timeStamp);
		LannoToConfigData data = configFetcher.getConfigData();
		if (data != null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigCallService configData is not null");
			String appid = configCenter.getAppid();
			int adtype = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			Activity activity = this.configInterface.getActivityReference().get();
			data.setBrowserList(LannoToAdapterHelper.getBrowserList(activity));
			LannoToConfigCenter.ramConfig.put(appid + adtype + countryCode, data);
			LannoToLog.d("adslefee SDK", "splash getinfo the rom");
			// Appends with addConfigData, where ServiceSourceNormal uses replaceConfigData, so
			// data added earlier by the file source may sit in the list beside this result.
			configCenter.adslefeeConfigDataList.addConfigData(data);
			return;
		}
		LannoToLog.i("adslefee SDK", "adslefeeConfigCallService configData is null");
		if (configCenter.adslefeeConfigDataList.getConfigDataCount() <= 0)
			return;
	}
}
