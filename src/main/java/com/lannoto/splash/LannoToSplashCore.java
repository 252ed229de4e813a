/*
 * Drives one splash ad through weighted rations. rotateRation asks RationRotator for the next
 * ration and posts a RationLoadTask to the splash handler, which builds the network adapter and
 * registers it in adapterMap. Adapters report back through the core listener methods: a failure
 * cancels any pending timer and schedules a RotateTimerTask on a new Timer, while a success
 * cancels the timer, records succeedKey and sends issued and show counts before notifying the
 * listener. Count events go out on new threads through CountTask, tagged with a position string
 * built from the ration's nwid, kid, ciid and adid. Listener callbacks are forwarded only when a
 * listener is set.
 */
package com.lannoto.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.RationRotator;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;

public class LannoToSplashCore implements LannoToCoreListener, LannoToSplashListener
{
    /**
     * Keyed by adapter.toString() in insertion order, which lets RationLoadTask find the most
     * recently registered adapter, and held weakly, so a lookup can return a cleared reference.
     */
    LinkedHashMap<String, WeakReference<LannoToAdapter>> adapterMap;
    LannoToSplash splash;
    /** 统计类 */
    LannoToCount count;
    private RationRotator rationManager;
    /**
     * Never reassigned here, so rotateRation treats any call passing 1, as startRotate does, as
     * the start of a new round.
     */
    private int currentRound = 1;
    /**
     * Cancelled on success and replaced by a new Timer on every failure, so at most one rotation
     * task is pending at a time.
     */
    private Timer timer;
    /**
     * Limits onSplashClickAd and the click count to the first click after each success;
     * requestAdSuccess resets it.
     */
    private boolean clickReported = false;
    private LannoToSplashListener listener;
    private LannoToExtra extra;
    private String requestId;
    /**
     * Written by RationLoadTask before the adapter's handle call; requestAdSuccess copies it into
     * succeedKey.
     */
    String currentAdapterKey;
    private String succeedKey;
    
    public LannoToSplashCore(LannoToSplash splash, LannoToSplashListener listener)
    {
        this.splash = splash;
        this.listener = listener;
        this.rationManager = new RationRotator(this.splash.getadslefeeConfigCenter());
        this.timer = new Timer();
        this.adapterMap = new LinkedHashMap<>();
        extra = splash.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
        // Combines the app id, a MAC-based device id and the current time in milliseconds; every
        // count built by setupCount carries it as its rid.
        requestId = splash.configCenter.getAppid() + LannoToDeviceInfo.getIDByMAC(splash.getActivityReference().get()) + System.currentTimeMillis();
    }
    
    /**
     * Builds a fresh count with ad type, app id, tracks and request id; it reads activityRef, so
     * loadSplash must already have set it.
     */
    final void setupCount() {
        count = new LannoToCount(splash.activityRef.get());
        count.setAt(splash.configCenter.getAdType());
        count.setSid(splash.configCenter.getAppid());
        count.setTracks(extra.tracks);
        count.setRid(requestId);
        String latitudeAndlongitude;
        // The location string holds latitude and longitude separated by a comma, e.g. "31.2,121.5"
        // gives lat 31.2 and lng 121.5; a string without a comma leaves both unset.
        if (!TextUtils.isEmpty(latitudeAndlongitude = splash.configCenter.getLatitudeAndlongitude())) {
            String[] split;
            if ((split = latitudeAndlongitude.split(",")).length > 1) {
                count.setLat(split[0]);
                count.setLng(split[1]);
            }
        }
    }
    
    void rotateRation(int round)
    {
        // Each of the three give-up paths in this method sends an error and then a close, so the
        // listener always gets both.
        if (this.rationManager == null) {
            LannoToLog.e("adslefee SDK", "splash core rationManager is null");
            if (this.listener != null) {
                this.listener.onSplashError("Gets the configuration failed msg : rationManager is null");
                this.listener.onSplashClose();
            }
            return;
        }
        if (!this.rationManager.hasValidRations()) {
            LannoToLog.e("adslefee SDK", "splash Sum of ration weights is 0 - no ads to be shown");
            if (this.listener != null) {
                this.listener.onSplashError("Gets the configuration failed msg : no ads");
                this.listener.onSplashClose();
            }
            return;
        }
        // newRound is true only when the caller passes currentRound; a new round gets a fresh
        // count and a round report (CountTask type 6) before the ration is loaded.
        boolean newRound = round == currentRound;
        LannoToRation ration = null;
        // An exception from the rotator is logged and then handled like a null ration, ending the
        // splash with an error and a close.
        try {
            ration = this.rationManager.getNextRation(newRound);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "full core getNextRation err:" + e);
        }
        LannoToLog.i("adslefee SDK", "private void core ration -->" + ration);
        if (ration != null) {
            if (newRound) {
                count = null;
                setupCount();
                LannoToLog.d("adslefee SDK", "发送开屏轮次");
                countReqRound(count);
            }
            // Adapter creation runs on the handler's thread, which is the thread that created
            // LannoToSplash.
            splash.handler.post(new RationLoadTask(this, ration));
            return;
        } else {
            LannoToLog.e("adslefee SDK", "adslefeesplashcore ration is null");
            if (this.listener != null) {
                this.listener.onSplashError("Gets the configuration failed msg : ration is null");
                this.listener.onSplashClose();
            }
            return;
        }
    }
    
    /**
     * onSplashRealClickAd fires on every click, but onSplashClickAd and the type 4 click count
     * fire only on the first click after a success.
     */
    public void countClick(LannoToCount count, String key, String adKey) {
        if (this.listener != null) {
            this.listener.onSplashRealClickAd(key);
        }
        if (!(this.clickReported)) {
            this.clickReported = true;
            Context context = null;
            if (listener != null) {
                listener.onSplashClickAd(key);
            }
            // The click count is sent only when the count has at least one nid entry, which
            // RationLoadTask adds for each loaded ration.
            if (splash != null && count != null && count.getNidAndType().size() > 0) {
                if (splash != null) {
                    context = splash.activityRef.get();
                }
                new Thread(new CountTask(this, count, context, 4, adKey)).start();
            }
        }
    }
    
    /**
     * Same click flow as the key-based overload, except that the position string is built from the
     * ration and the network name is taken from ration.nwnm.
     */
    public void countClick(LannoToCount count, LannoToRation ration) {
        if (this.listener != null) {
            this.listener.onSplashRealClickAd(ration.nwnm);
        }
        if (!(this.clickReported)) {
            this.clickReported = true;
            Context context = null;
            if (listener != null) {
                listener.onSplashClickAd(ration.nwnm);
            }
            if (splash != null && count != null && count.getNidAndType().size() > 0) {
                if (splash != null) {
                    context = splash.activityRef.get();
                }
                String position;
                // A kid of 0 leaves the kid slot empty: nwid 5, ciid 7 and adid 9 give "5||7|9",
                // while kid 3 gives "5|3|7|9".
                if (ration.kid == 0) {
                    position = String.valueOf(ration.nwid) + "||"
                            + ration.ciid + "|" + ration.adid;
                } else {
                    position = String.valueOf(ration.nwid) + "|"
                            + ration.kid + "|" + ration.ciid + "|" + ration.adid;
                }

                new Thread(new CountTask(this, count, context, 4, position)).start();
            }
        }
    }
    
    /**
     * Marks the count as a show (tp 3) and sends it only when nid entries exist; context is null
     * if the activity has already been collected.
     */
    public final void countShow(LannoToCount count) {
        LannoToLog.i("adslefee SDK", "splash core lefee show");
        if (count != null && count.getNidAndType().size() > 0) {
            Context context = null;
            if (splash != null) {
                context = splash.activityRef.get();
            }
            count.setTp(3);
            new Thread(new CountTask(this, count, context)).start();
        }
    }
    
    /**
     * Has no null or nid check, so count must be non-null; rotateRation calls it straight after
     * setupCount has built one.
     */
    private void countReqRound(LannoToCount count) {
        LannoToLog.i("adslefee SDK", "splash core countReqRound 请求");
        Context context = null;
        if (splash != null) {
            context = splash.activityRef.get();
        }
        count.setScid(extra.scid);
        new Thread(new CountTask(this, count, context, 6)).start();
    }
    
    /**
     * Sends a request event (tp 0) with the config's scid; the failure callbacks call it only for
     * a status of 300 or more.
     */
    public final void countRequest(LannoToCount count) {
        LannoToLog.i("adslefee SDK", "splash core countReq 请求");
        if (count != null && count.getNidAndType().size() > 0) {
            Context context = null;
            if (splash != null) {
                context = splash.activityRef.get();
            }
            count.setTp(0);
            count.setScid(extra.scid);
            new Thread(new CountTask(this, count, context)).start();
        }
    }
    
    public final void countIssued(LannoToCount count, LannoToRation ration, int type) {
        LannoToLog.i("adslefee SDK", "splash core countiIssued 下发");
        if (count != null && count.getNidAndType().size() > 0) {
            Context context = null;
            if (splash != null) {
                context = splash.activityRef.get();
            }
            String str = "";
            // Uses the same position format as the click counts and sends it as CountTask type 1.
            if (ration.kid == 0) {
                str = String.valueOf(ration.nwid) + "||" + ration.ciid
                        + "|" + ration.adid;
            } else {
                str = String.valueOf(ration.nwid) + "|" + ration.kid + "|"
                        + ration.ciid + "|" + ration.adid;
            }
            count.setScid(extra.scid);
            Thread thread = new Thread(new CountTask(
                    this, count, context, 1, str));
            thread.start();
        }
    }

    /**
     * 核心方法开始轮询
     */
    public void startRotate() {
        LannoToLog.d_developer("adslefee SDK", "开屏 core startRotate");
        // Exceptions escaping the rotation are caught and logged here, so the caller of
        // isReadyLoadAd does not see them.
        try {
            this.rotateRation(this.currentRound);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "splash Core core err:" + e);
        }
    }
    
    @Override
    public void requestAdSuccess(ViewGroup viewGroup, int width, int height, int animationType)
    {
        
    }
    
    @Override
    public void requestAdSuccess(ViewGroup viewGroup, int nwType)
    {
        // Clears the click flag so the newly shown ad can report one counted click.
        clickReported = false;
        // An ad succeeded, so no rotation is left to run: the timer and its thread end here.
        if (timer != null) {
            timer.cancel();
        }
        succeedKey = currentAdapterKey;
        if ((LannoToAdapter.NETWORK_TYPE_LF_PREMIUMAD == nwType) || (LannoToAdapter.NETWORK_TYPE_LF_TRADING == nwType))
        {// 100、102 时直接回调开发者，不做统计
            LannoToLog.d("adslefee SDK", "调用开发者回调 lefee onlefeeSucceed");
            if (this.listener != null) {
                this.listener.onSplashSucceed();
            }
            return;
        }
        // Other network types go through onSplashSucceed, which sends the issued and show counts
        // before notifying the listener.
        onSplashSucceed();
    }
    
    @Override
    public void playEnd()
    {
        // The end of ad playback is reported to the listener as a close.
        if (this.listener != null) {
            this.listener.onSplashClose();
        }
    }
    
    @Override
    public void requestAdFail(ViewGroup viewGroup)
    {
        
    }
    
    /**
     * LannoToSplash calls this when a listener is set after the core was created without one.
     */
    public final void setListener(LannoToSplashListener listener)
    {
        this.listener = listener;
    }
    
    public final LannoToSplashListener getListener()
    {
        return listener;
    }
    
    @Override
    public void onSplashClickAd(String network)
    {
        if (listener != null)
        {
            listener.onSplashClickAd(network);
        }
    }
    
    @Override
    public void onSplashRealClickAd(String network)
    {
        if (listener != null)
        {
            listener.onSplashRealClickAd(network);
        }
    }
    
    @Override
    public void onSplashSucceed()
    {
        // Looks up the winning adapter by succeedKey; if the key is null or the adapter was
        // collected, no counts are sent, but the listener is still told of success.
        WeakReference<LannoToAdapter> adapterRef = null;
        if (succeedKey != null) {
            adapterRef = adapterMap.get(succeedKey);
            if (splash != null) {
                splash.getActivityReference().get();
            }
            if (adapterRef != null && adapterRef.get() != null) {
                // The issued count (type 1) is sent first, then a show count as CountTask type 3
                // with the same position string, e.g. "5||7|9" when kid is 0.
                countIssued(adapterRef.get().getRibAdcout(), adapterRef.get().getRation(), 1);
                LannoToCount ribAdcout = adapterRef.get().getRibAdcout();
                LannoToRation ration = adapterRef.get().getRation();
                String str = "";
                LannoToLog.i("adslefee SDK", "splash core 平台 show");
                if (ribAdcout != null) {
                    Context context = null;
                    if (splash != null) {
                        context = splash.activityRef.get();
                    }
                    if (ration.kid == 0) {
                        str = String.valueOf(ration.nwid) + "||"
                                + ration.ciid + "|" + ration.adid;
                    } else {
                        str = String.valueOf(ration.nwid) + "|"
                                + ration.kid + "|" + ration.ciid
                                + "|" + ration.adid;
                    }
                    Thread thread = new Thread(new CountTask(this, ribAdcout, context,
                            3, str));
                    thread.start();
                }
            }
        }
        if (this.listener != null) {
            this.listener.onSplashSucceed();
        }
    }
    
    @Override
    public void onSplashError(String msg)
    {
        if (listener != null)
        {
            listener.onSplashError(msg);
        }
    }
    
    @Override
    public void onSplashClose()
    {
        if (listener != null)
        {
            listener.onSplashClose();
        }
    }

    @Override
    public void requestAdFailSplash(ViewGroup viewGroup, int status, LannoToCount count) {
        // A status of 300 or more counts as a failed request; lower values such as the -100 from
        // RationLoadTask skip the count, which matters because they pass a null count.
        if (status >= 300) {
            countRequest(count);
        }
        // Any pending timer is cancelled and replaced, so only one RotateTimerTask is queued; it
        // runs with no delay.
        RotateTimerTask rotateTask = new RotateTimerTask(this, 0);
        // Cancelling and recreating the Timer leaves only the new RotateTimerTask pending, and it
        // runs with no delay.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(rotateTask, 0L);
    }
    
    @Override
    public void ErrorPlayEnd(int status, LannoToCount count) {
        // Ends the splash after an error: an optional request count for a status of 300 or more,
        // then an empty error message and a close, with no further rotation.
        LannoToLog.d("adslefee SDK", "ErrorPlayEnd");
        if (status >= 300)
            countRequest(count);
        String str = "";
        
        try {
            if (splash != null) {
                splash.getActivityReference().get();
                adapterMap.get(currentAdapterKey);
            }
        } catch (Exception e) {
            LannoToLog.d("adslefee SDK", "ErrorPlayEnd Exception :" + e.getMessage());
        }
        if (listener != null) {
            listener.onSplashError(str);
            listener.onSplashClose();
        }
    }
}
