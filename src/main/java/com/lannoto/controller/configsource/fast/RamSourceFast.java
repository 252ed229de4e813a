/*
 * Looks up configuration in the process-wide ramConfig map under a key built from app id, ad type
 * and country code, and on a hit adds it to the config center's list. On a miss it hands control
 * to the next source in the chain. After a hit the link to the next source is cleared.
 */
package com.lannoto.controller.configsource.fast;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.controller.configsource.LannoToConfigSource;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToLog;

//缓存读取
public final class RamSourceFast extends LannoToConfigSource {
	public RamSourceFast(LannoToConfigInterface adslefeeInterface) {
		super(adslefeeInterface);
	}

	@Override
	public final void startConfigFetch() {
		if (this.configInterface == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigRamSourceFast refreshConfig adslefeeLayout is null");
			return;
		}
		LannoToConfigCenter configCenter = configInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			LannoToLog.e("adslefee SDK", "configCenter is null");
			return;
		}
		LannoToConfigData data = null;
		// An empty map skips the lookup and leaves data null, which sends control on; the key for
		// appid "a1", adtype 3 and "US" is "a13US".
		if(LannoToConfigCenter.ramConfig.size() > 0) {
			LannoToLog.i("adslefee SDK", "ramConfig size > 0");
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
		LannoToLog.i("adslefee SDK", "ram is not null");
		if(configCenter.adslefeeConfigDataList == null)
			return;
		configCenter.adslefeeConfigDataList.addConfigData(data);
		// Once this source has served data, later calls on this same instance no longer fall
		// through to the next source.
		this.nextSource = null;
	}
}
