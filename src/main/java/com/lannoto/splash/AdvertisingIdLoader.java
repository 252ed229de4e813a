/*
 * Runs on its own thread to fetch the device advertising id, stores it on the splash object and
 * hands it to that splash's config center as the gpid.
 */
package com.lannoto.splash;

import android.app.Activity;

import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

final class AdvertisingIdLoader implements Runnable
{
    private LannoToSplash splash;
    private final Activity activity;
    
    AdvertisingIdLoader(LannoToSplash lannotoSplash, Activity activity)
    {
        splash = lannotoSplash;
        this.activity = activity;
    }
    
    public final void run()
    {
        // Until this write completes, advertisingId keeps its initial empty value, so readers on
        // other threads may still see the empty string.
        splash.advertisingId = LannoToDeviceInfo.getAdvertisingIdThread(activity);
        splash.configCenter.setGpid(splash.advertisingId);
        LannoToLog.i("adslefee SDK", "开屏 adid == " + splash.advertisingId);
    }
}
