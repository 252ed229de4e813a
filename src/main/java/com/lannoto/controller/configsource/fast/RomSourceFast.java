/*
 * Reads configuration from a local file through LannoToAdapterHelper. On a hit it attaches the
 * installed browser list, adds the data to the config center's list and stores it in ramConfig so
 * the RAM sources find it next time. A miss passes control straight to the next source. A hit
 * instead queues a RetryTask on the scheduler with no delay, so the next source still runs, but
 * outside this call and after the file result is already in the list.
 */
package com.lannoto.controller.configsource.fast;

import android.app.Activity;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.controller.configsource.LannoToConfigSource;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.ScheduledTaskRunner;
import com.lannoto.video.LannoToAdapterHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

//文件读取
public final class RomSourceFast extends LannoToConfigSource {

	public RomSourceFast(LannoToConfigInterface configInterface) {
		super(configInterface);
		new Timer();
	}

	@Override
	public final void startConfigFetch() {
		if (this.configInterface == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigRomSourceFast refreshConfig adslefeeConfigInterface is null");
			return;
		}
		LannoToConfigCenter configCenter = this.configInterface.getadslefeeConfigCenter();
		if(configCenter == null) {
			LannoToLog.e("adslefee SDK", "configCenter is null");
			return;
		}
		if(configCenter.adslefeeConfigDataList == null) {
			LannoToLog.i("adslefee SDK", "adslefeeConfigRomSourceFast refreshConfig adslefeeConfigDataList is null");
			return;
		}
		// The activity is the context for both the file read and the browser list; if it is gone,
		// the fetch ends without trying the next source.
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
		// The ad type goes in as a string.
		LannoToConfigData data = LannoToAdapterHelper.loadCachedConfig(activity, appid, adtype+"", countryCode, configCenter);//读取本地文件
		if(data == null) {
			LannoToLog.i("adslefee SDK", "rom is null");
			if(nextSource != null)
				nextSource.startConfigFetch();
			return;
		}else{
			LannoToLog.i("adslefee SDK", "rom not is null");
			data.setBrowserList(LannoToAdapterHelper.getBrowserList(activity));
			configCenter.adslefeeConfigDataList.addConfigData(data);
			// Same key scheme as the RAM sources, so appid "a1", adtype 3 and "US" are stored
			// under "a13US".
			LannoToConfigCenter.ramConfig.put(appid + adtype + countryCode, data);
		}
		//启动定时服务
		ScheduledTaskRunner scheduler = this.configInterface.getScheduler();
		// Without a scheduler the file data stays in the list and no follow-up fetch happens.
		if (scheduler != null) {
			scheduler.schedule(new RetryTask(this, data.getExtra().timestamp, this),
					0L, TimeUnit.SECONDS);
		}
	}
}
