package com.lannoto.interstitial;

import android.app.Activity;

import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

/**
 * A task to run using the executor that fetches the advertising id and
 * passes it to the config center.
 */
final class AdidFetchTask implements Runnable {

    private final Activity activity;
 
    private LannoToInterstitial interstitial;

    AdidFetchTask(LannoToInterstitial interstitial, Activity activity) {
        this.interstitial = interstitial;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // interstitial.configCenter must already exist when this runs. The advertising id is
        // stored in advertisingId and then passed to the config center.
        interstitial.advertisingId = LannoToDeviceInfo.getAdvertisingIdThread(activity);

        interstitial.configCenter.setGpid(interstitial.advertisingId);
        LannoToLog.i("adslefee SDK", "插屏 adid == "+interstitial.advertisingId);
	}
}
