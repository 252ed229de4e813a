package com.lannoto.controller.configsource;

import android.app.Activity;

import com.lannoto.controller.configsource.fast.RamSourceFast;
import com.lannoto.controller.configsource.fast.RomSourceFast;
import com.lannoto.controller.configsource.fast.ServiceSourceFast;
import com.lannoto.controller.configsource.normal.RamSourceNormal;
import com.lannoto.controller.configsource.normal.RomSourceNormal;
import com.lannoto.controller.configsource.normal.ServiceSourceNormal;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.ConfigFetchable;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.NetworkMonitor;

import java.lang.ref.WeakReference;

/**
 * Loads the config of one ad object: memory, then the saved copy, then the network. An owner that
 * refreshes its config on the way (isGetinfoRefresh) takes the normal chain, which always asks the
 * network; the others take the fast chain, which answers from the saved copy and fetches later.
 * Subclasses are the links of the chain.
 */
public class LannoToConfigSource implements ConfigFetchable {

	protected LannoToConfigInterface configInterface;
	public LannoToConfigSource nextSource;

	public LannoToConfigSource(LannoToConfigInterface configInterface) {
		this.configInterface = configInterface;
	}

	public void startConfigFetch() {
		if (configInterface == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigSource configInterface is null");
			return;
		}
		LannoToConfigCenter configCenter = configInterface.getadslefeeConfigCenter();
		if (configCenter == null || configCenter.adslefeeConfigDataList == null) {
			LannoToLog.e("adslefee SDK", "configCenter is null");
			return;
		}
		LannoToConfigSource ram;
		LannoToConfigSource rom;
		if (configInterface.isGetinfoRefresh()) {
			ram = new RamSourceNormal(configInterface);
			rom = new RomSourceNormal(configInterface);
			rom.nextSource = new ServiceSourceNormal(configInterface);
		} else {
			ram = new RamSourceFast(configInterface);
			rom = new RomSourceFast(configInterface);
			rom.nextSource = new ServiceSourceFast(configInterface);
		}
		ram.nextSource = rom;
		ram.startConfigFetch();

		if (configCenter.adslefeeConfigDataList.getConfigDataCount() > 0) {
			configInterface.isReadyLoadAd();
		} else {
			// Nothing in memory, on file or from the network: with no network, fetch again once
			// one is there.
			WeakReference<Activity> activityReference = configInterface.getActivityReference();
			Activity activity = activityReference == null ? null : activityReference.get();
			if (activity != null && !NetworkMonitor.isNetworkAvailable(activity)) {
				new NetworkMonitor().start(this, activity);
			}
			configInterface.isSplashNotGetInfo();
		}
	}

	@Override
	public void onNetworkAvailable() {
		startConfigFetch();
	}
}
