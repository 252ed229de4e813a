/*
 * Runs on the splash handler and turns one ration into a live network adapter. It builds the
 * adapter from a clone of the ration, gives the core a fresh count tagged with the ration's ids,
 * finishes the previously registered adapter, and stores the new one in adapterMap under its
 * toString key. It then wires the core in as the adapter's listeners before calling handle. A
 * ration with no matching adapter is reported as a -100 failure, which makes the core schedule a
 * RotateTimerTask.
 */
package com.lannoto.splash;

import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToAdapterHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class RationLoadTask implements Runnable
{
    private LannoToSplashCore core;
    private LannoToRation ration;
    
    public RationLoadTask(LannoToSplashCore lannotoSplashCore, LannoToRation ration)
    {
        core = lannotoSplashCore;
        this.ration = ration;
    }
    
    public final void run()
    {
        LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter: " + " " + ration.nwnm + "  " + ration.nwid);
        LannoToAdapter adapter = null;
        // A null adapter is reported with a null count; because -100 is below 300, no request
        // count is attempted.
        if ((adapter = LannoToAdapterHelper.getNetworkAdapter(core.splash, ration.clone(), false)) == null) {
            LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
            core.requestAdFailSplash(null, -100, null);
            return;
        }
        core.count = null;
        core.setupCount();
        LannoToLog.d_developer("adslefee SDK", String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", new Object[] { ration.key, ration.kid + "", ration.nwid + "", ration.nwnm }));
        // Walks the insertion-ordered keys to the last one, which is the adapter from the previous
        // load, and finishes it if it has not been collected.
        if (core.adapterMap != null && core.adapterMap.size() > 0) {
            String lastKey = null;
            Iterator<String> iterator = core.adapterMap.keySet().iterator();
            while (iterator.hasNext()) {
                lastKey = iterator.next();
            }
            LannoToAdapter previousAdapter;
            if (!TextUtils.isEmpty(lastKey) && (previousAdapter = core.adapterMap.get(lastKey).get()) != null)
                previousAdapter.finish();
        }
        // The nid key omits kid when it is 0: nwid 5 with ciid 7 gives "5||7", while kid 3 gives
        // "5|3|7"; the core's count methods send only when this map is non-empty.
        if (ration.kid == 0) {
            core.count.getNidAndType().put(String.valueOf(ration.nwid) + "||" + ration.ciid, String.valueOf(ration.nwid) + "||" + ration.ciid);
        } else {
            core.count.getNidAndType().put(String.valueOf(ration.nwid) + "|" + ration.kid + "|" + ration.ciid, String.valueOf(ration.nwid) + "|" + ration.kid + "|" + ration.ciid);
        }
        adapter.setRibAdcout(core.count);
        // Set before the handle call, so a success reported during handle already records this
        // adapter as succeedKey.
        core.currentAdapterKey = adapter.toString();
        WeakReference<LannoToAdapter> adapterRef = new WeakReference<LannoToAdapter>(adapter);
        core.adapterMap.put(core.currentAdapterKey, adapterRef);
        adapter.setadslefeeCoreListener(core);
        adapter.setadslefeeSplashListener(core);
        adapter.setadslefeeSplashCore(core);
        adapter.handle();
        if (core.splash != null)
            core.splash.getActivityReference().get();
    }
}
