/*
 * Looks up configuration in the shared ramConfig map under appid + adtype + countryCode and adds a
 * hit to the config center's list. A miss, including an empty map, passes control to the next
 * source. Unlike RamSourceFast, it keeps its next-source link after a hit, so the same instance
 * can fall through again on a later call.
 */
package com.lannoto.controller.configsource.normal;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.controller.configsource.LannoToConfigSource;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToLog;

//缓存读取
public final class RamSourceNormal extends LannoToConfigSource {
	public RamSourceNormal(LannoToConfigInterface adslefeeInterface) {
		super(adslefeeInterface);
	}

	@Override
	public final void startConfigFetch() {
		if (this.configInterface == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigRamSourceNormal refreshConfig adslefeeLayout is null");
			return;
		}
		LannoToConfigCenter configCenter = configInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			LannoToLog.e("adslefee SDK", "configCenter is null");
			return;
		}
		LannoToConfigData data = null;
		if(LannoToConfigCenter.ramConfig.size() > 0) {
			String appid = configCenter.getAppid();
			int adtype = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			data = LannoToConfigCenter.ramConfig.get(appid + adtype + countryCode);
		}
		if(data == null) {
			LannoToLog.i("adslefee SDK", "ram is null");
			if(nextSource != null)
				nextSource.startConfigFetch();
			return;
		}
		LannoToLog.i("adslefee SDK", "ram is no null");
		if(configCenter.adslefeeConfigDataList == null)
			return;
		// A hit ends the chain here: the next source is not called, so no network request follows.
		configCenter.adslefeeConfigDataList.addConfigData(data);
	}
}
