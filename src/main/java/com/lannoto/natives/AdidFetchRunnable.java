/*
 * Fetches the advertising id for the owner's activity on the thread started by the LannoToNative
 * constructor, and stores it in the config center through setGpid.
 */
package com.lannoto.natives;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

/**
 * Runnable that fetches the advertising id.
 */
final class AdidFetchRunnable implements Runnable {
    private LannoToNative owner;
    private LannoToConfigCenter configCenter;

    public AdidFetchRunnable(LannoToNative lannoToNative, LannoToConfigCenter configCenter) {
        this.owner = lannoToNative;
        this.configCenter = configCenter;
    }

    @Override
    public final void run() {
        String adid = LannoToDeviceInfo.getAdvertisingIdThread(owner.activity);
        // The id is passed on as returned, with no check for null or empty.
        configCenter.setGpid(adid);
        LannoToLog.i("adslefee SDK", "native adid == "+adid);
    }
}
