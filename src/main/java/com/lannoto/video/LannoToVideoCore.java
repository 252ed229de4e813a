/*
 * Runs a rotation of video ads. Each round picks a ration through RationRotator, builds the
 * matching network adapter on the video's handler, and reacts to that adapter's callbacks for
 * load, show, click, reward, close, end and expiry. Adapters are held only through weak references
 * in adapterMap, keyed by their toString: currentAdapterKey names the adapter being requested and
 * lastAdapterKey the one that last loaded. Count reports go out on new threads as CountReportTask
 * with a numeric type code. Later rounds are scheduled with java.util.Timer, and rounds only
 * proceed while stopped is false.
 */
package com.lannoto.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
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

public class LannoToVideoCore implements LannoToCoreListener, VideoClickListener, VideoStateListener, VideoRewardListener, VideoMarker{
    /**
     * Set to true when an adapter reports success; this class never resets it.
     */
    public boolean requestSucceeded;
    protected LannoToVideo video;
    private RationRotator rationManager;
    /**
     * Only weak references are kept, so any get() on these entries may return null once an adapter
     * has been collected.
     */
    LinkedHashMap<String, WeakReference<LannoToAdapter>> adapterMap;
    /**
     * It starts as true so that the first startRotate call goes through. stopRotate, and a
     * manual-refresh config in scheduleNextRound, set it back to true.
     */
    private boolean stopped = true;
    /**
     * Polls the screen every 3000 ms while scheduleNextRound is waiting on the screen check; each
     * scheduleNextRound call cancels it.
     */
    private Timer screenTimer;
    /**
     * Holds the toString of the adapter built most recently; clearCurrentAdapter removes the map
     * entry under this key.
     */
    String currentAdapterKey;
    /**
     * Copied from currentAdapterKey when an adapter reports success. showVideoAD and onShowSucceed
     * look up their adapter by this key, and onVideoClose empties it.
     */
    private String lastAdapterKey;
    private Timer rotateTimer;

    /**
     * A request whose round equals this value sends the round report (type 6) and passes
     * reportCount true to getNextRation. This class never changes the value, so requests carrying
     * round 0 skip that report.
     */
    int rotateRound = 1;
    private LannoToExtra extra;

    protected LannoToCount count;

    /**
     * Only raises the stopped flag. clearVideo is ignored and timers already scheduled are left
     * running, so a pending round reaches requestNextRation and returns there.
     */
    public final void stopRotate(boolean clearVideo) {
        stopped = true;
    }
    /**
     * Needs the config center to hold current config data with an extra, and the activity
     * reference to be set, because initCount reads both.
     */
    public LannoToVideoCore(LannoToVideo video) {
        this.video = video;
        rationManager = new RationRotator(video.getadslefeeConfigCenter());
        adapterMap = new LinkedHashMap<String, WeakReference<LannoToAdapter>>();
        extra = this.video.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
        initCount();
    }

    /**
     * Builds the shared LannoToCount that the round, fail, reward and click reports use. The rid
     * joins the appid, the MAC-derived id and the current millis; for example, appid 12, id ab and
     * time 1000 give "12ab1000".
     */
    public final void initCount(){
        count = new LannoToCount(video.activityReference.get());
        count.setAt(video.configCenter.getAdType());
        count.setSid(video.configCenter.getAppid());
        count.setTracks(extra.tracks);
        count.setRid(String.valueOf(video.configCenter.getAppid())+LannoToDeviceInfo.getIDByMAC(video.getActivityReference().get())+System.currentTimeMillis());

        // 经纬度
        String latAndLng = video.configCenter.getLatitudeAndlongitude();
        // Expects the text "lat,lng". For example, "31.2,121.5" sets lat 31.2 and lng 121.5, while
        // a string with no comma leaves both unset.
        if(!TextUtils.isEmpty(latAndLng)){
            String[] arr = latAndLng.split(",");
            if(arr.length>1){
                // 纬度
                String lat = arr[0];
                // 经度
                String lng = arr[1];

                count.setLat(lat);
                count.setLng(lng);
            }
        }
    }


    /**
     * Runs one round. It returns quietly unless rotation is running, a ration manager with nonzero
     * weights exists and the activity is alive. It then asks for the next ration and either builds
     * that ration's adapter on the handler or, when none is left, reports the failure and
     * schedules a retry.
     */
    void requestNextRation(int currentRound) {
        if (stopped) {
            LannoToLog.e("adslefee SDK", "full core is isStop");
            return;
        }

        if (this.rationManager == null) {
            LannoToLog.e("adslefee SDK", "full core rationManager is null");
            return;
        }
        if (!this.rationManager.hasValidRations()) {
            LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
            return;
        }
        // A null activity throws inside the try and is handled the same way as a finishing
        // activity.
        try {
            Activity activity = video.activityReference.get();
            if(activity.isFinishing()){
                LannoToLog.e("adslefee SDK", "展示视频广告activity 销毁 159");
                return;
            }
        }catch (Exception e){
            LannoToLog.e("adslefee SDK", "展示视频广告activity 异常 164");
            return;
        }

        boolean reportCount = false;
        // Only the round matching rotateRound re-applies the config center and sends the round
        // report before a ration is picked.
        if (currentRound == this.rotateRound) {
            reportCount = true;
            this.rationManager.setConfigCenter(this.video.configCenter);
            countReqRound();
        }
        LannoToRation r = null;
        // An exception from getNextRation is logged, and the round then follows the no-ration
        // path.
        try {
            r = this.rationManager.getNextRation(reportCount);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "video core getNextRation err:" + e);
        }
        LannoToLog.i("adslefee SDK", "private void core ration -->" + r);
        if (r != null) {
            // The previous adapter is released on both paths before anything new is requested or
            // scheduled.
            clearCurrentAdapter();
            final LannoToRation ration = r;
            // The adapter is built on the handler's thread: it creates its own Handler.
            this.video.handler.post(new Runnable() {
                @Override
                public void run() {
                    buildAndRequestAdapter(ration);
                }
            });
        } else {
            clearCurrentAdapter();
            // The retry delay defaults to 10 s, and ad type 5 uses cycleTime in seconds instead:
            // cycleTime 30 gives 30000 ms. When the config center is null, no failure is reported
            // and no retry is scheduled.
            int cycle = 10;
            if(video!=null && video.configCenter != null) {
                // ad type 5: take the cycle time from the config
                if (video.getadslefeeConfigCenter().getAdType() == 5) {
                    cycle = video.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime;
                }
                // The listener hears onVideoFail on every exhausted round, before the retry is
                // scheduled.
                if (video.listener != null) {
                    video.listener.onVideoFail();
                }

                LannoToLog.i("adslefee SDK", "视频 core countReq 请求");
                // The fail report (type 0) is sent only once the nid map has entries, which
                // buildAndRequestAdapter adds for each adapter it builds.
                if (this.count != null && this.count.getNidAndType().size() > 0) {
                    Context context = null;
                    if (this.video != null) {
                        context = this.video.activityReference.get();
                    }

                    this.count.setScid(extra.scid);
                    Thread counterThread = new Thread(new CountReportTask(this, this.count, context, 0));
                    counterThread.start();
                } else {
                    LannoToLog.e("adslefee SDK", "视频 core  ribAdcount == null  或者 getNidAndType().size ==0");
                }
                // The retry carries rotateRound, so the next request sends the round report again.
                scheduleNextRound(cycle * 1000, this.rotateRound);
            }
        }
    }

    /**
     * Cancels both timers first so that only the timer created below stays pending. It then stops
     * if the activity is finishing, or if reading it throws.
     */
    final void scheduleNextRound(int delay, int currentRound) {
        if(rotateTimer!=null){
            rotateTimer.cancel();
        }
        if(screenTimer!=null){
            screenTimer.cancel();
        }
        try {
            Activity activity = video.activityReference.get();
            if(activity.isFinishing()){
                LannoToLog.e("adslefee SDK", "展示视频广告activity 销毁 363");
                return;
            }
        }catch (Exception e){
            LannoToLog.e("adslefee SDK", "展示视频广告activity 异常 369");
            return;
        }
        // When isScreenLocked returns false, a ScreenLockCheckTask carrying the same delay and
        // round runs at once and then every 3000 ms, and no round is scheduled here.
        boolean unlocked = LannoToDeviceInfo.isScreenLocked(video.activityReference.get());
        if(!unlocked){
            LannoToLog.d("adslefee SDK","屏幕锁屏  启动监听屏幕timer");
            screenTimer = new Timer();
            screenTimer.schedule(new ScreenLockCheckTask(this, delay, currentRound), 0, 3000);
            return;
        }
        LannoToLog.d("adslefee SDK","视频getNextRationWithDelayAndState delay == "+delay);
        try{
            // Round 0 is always scheduled. Other rounds are scheduled only when manual refresh is
            // off; otherwise, including with a null config center, rotation stops until
            // startRotate is called. If this check throws, the catch schedules the round anyway.
            if ((currentRound == 0) || (this.video.configCenter != null && !this.video.configCenter.isManualRefresh())) {
                rotateTimer = new Timer();
                rotateTimer.schedule(new RotateTimerTask(this, currentRound), delay);
            } else {
                this.stopped = true;
            }
        }catch (Exception e){
            LannoToLog.e("adslefee SDK","getNextRationWithDelayAndState Exception:"+e.getMessage());
            rotateTimer = new Timer();
            rotateTimer.schedule(new RotateTimerTask(this, currentRound), delay);
        }
    }

    /**
     * Sends the round report (type 6) on a new thread. Unlike the other report paths, it does not
     * check whether the nid map has entries.
     */
    private void countReqRound() {
        LannoToLog.i("adslefee SDK", "video core countReqRound 请求轮次");
        Context context = null;
        if (this.video != null) {
            context = this.video.activityReference.get();
        }
        this.count.setScid(extra.scid);
        Thread counterThread = new Thread(new CountReportTask(this, this.count, context, 6));
        counterThread.start();
    }

    /**
     * While rotation is already running the call is ignored, so repeated calls cannot start a
     * second chain of rounds.
     */
    public void startRotate() {
        LannoToLog.d_developer("adslefee SDK","core startRotate");
        if (!this.stopped) {
            LannoToLog.e("adslefee SDK", "video core startRotate isStop is false");
            return;
        }
        this.stopped = false;
        try {
            requestNextRation(this.rotateRound);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "video Core core err:" + e);
        }
    }

    @Override
    public void requestAdFail(ViewGroup contentView) {
        clearCurrentAdapter();
        scheduleNextRound(0, 0);
    }

    /**
     * Removes the current entry from the map right away but releases the adapter later, on the
     * handler, through AdReleaseTask. With a null handler the entry is still removed, but the
     * adapter is never finished.
     */
    private void clearCurrentAdapter() {
        if(video ==null){
            return;
        }
        WeakReference<LannoToAdapter> curReqWeak = this.adapterMap.remove(this.currentAdapterKey);
        Handler handler = video.getHandler();
        if ( handler == null){
            return;
        }
        handler.post(new AdReleaseTask(this, curReqWeak));
    }

    @Override
    public void requestAdSuccess(ViewGroup contentView, int netWorkType) {
        LannoToLog.d("adslefee SDK","core requestAdSuccess netWorkType:"+netWorkType);
        this.requestSucceeded = true;
        this.lastAdapterKey = this.currentAdapterKey;
        if (!TextUtils.isEmpty(this.lastAdapterKey)) {
            WeakReference<LannoToAdapter> curReqWeak = this.adapterMap.get(this.lastAdapterKey);
            if (curReqWeak != null) {
                LannoToAdapter curReqAdapter = curReqWeak.get();
                if(curReqAdapter!=null && !curReqAdapter.isSupportLoad()){
                    return;

                }
            }

        }

        if (!TextUtils.isEmpty(this.lastAdapterKey)) {
            WeakReference<LannoToAdapter> curReqWeak = this.adapterMap.get(this.lastAdapterKey);
            if (curReqWeak != null) {
                LannoToRation r = curReqWeak.get().getRation();
                LannoToCount ribAdcount = curReqWeak.get().getRibAdcout();

                LannoToLog.e("adslefee SDK",this.video.configCenter.getIsJsCount()+"   +++视频+++   "+r.nwid);

                LannoToLog.i("adslefee SDK", "视频  core 下发 ");

                if (ribAdcount != null && ribAdcount.getNidAndType().size() > 0) {
                    Context context = null;
                    if (this.video != null) {
                        context = this.video.activityReference.get();
                    }
                    // The nid joins nwid, kid, ciid and adid with '|' and leaves the kid field
                    // empty when kid is 0. For example, nwid 7, ciid 3 and adid 9 give "7||3|9"
                    // with kid 0, and "7|2|3|9" with kid 2.
                    String nid = "";
                    if(r.kid==0){
                        nid = r.nwid+"||"+r.ciid+"|"+r.adid;
                    }else{
                        nid = r.nwid+"|"+r.kid+"|"+r.ciid+"|"+r.adid;
                    }

                    ribAdcount.setScid(extra.scid);
                    Thread counterThread = new Thread(new CountReportTask(this, ribAdcount, context, 1,nid));
                    counterThread.start();

                } else {
                    LannoToLog.e("adslefee SDK", "视频 core  ribAdcount == null  或者 getNidAndType().size ==0");
                }
            }
        }
        this.video.handler.post(new VideoReadyTask(this));
    }



    @Override
    public void playEnd(){

    }


    @Override
    public void requestAdSuccess(ViewGroup contentView, int netWorkType, int reqWidth,int reqHeight) {
        requestAdSuccess(contentView,netWorkType);
    }
    /**
     * Tells the listener first, then sends the show report (type 3) through the counter of the
     * adapter under lastAdapterKey. If that adapter is gone, or its counter has no nid entries,
     * only an error is logged.
     */
    public final void onShowSucceed(LannoToRation ration) {
        LannoToLog.d("adslefee SDK","core sendVideoShowSucceed ration:"+ration);
        if (this.video.listener != null) {
            String adapter = "";
            if (!TextUtils.isEmpty(ration.nwnm)) {
                adapter =  ration.nwnm;
            }
            video.listener.onVideoShowSuccess();
        }
        WeakReference<LannoToAdapter> curReqWeak = null;
        LannoToCount adslefeeCount = null;
        if ((this.adapterMap != null) && (!TextUtils.isEmpty(this.lastAdapterKey)) &&
                (curReqWeak = this.adapterMap.get(this.lastAdapterKey)) != null) {
            LannoToAdapter curReqAdapter = curReqWeak.get();
            if(curReqAdapter!=null){
                if(!curReqAdapter.isSupportLoad()){
                    LannoToLog.e("adslefee SDK",this.video.configCenter.getIsJsCount()+"   +++视频+++   "+ration.nwid);

                }


                adslefeeCount = curReqAdapter.getRibAdcout();

            }
        }

        LannoToLog.e("adslefee SDK",this.video.configCenter.getIsJsCount()+"   +++视频+++   "+ration.nwid);

        LannoToLog.i("adslefee SDK", "视频 core 展示 ");

        if (adslefeeCount != null && adslefeeCount.getNidAndType().size() > 0) {
            Context context = null;
            if (this.video != null) {
                context = this.video.activityReference.get();
            }

            String nid = "";
            // Uses the same nid layout as the load report, built from the ration passed in.
            if(ration.kid==0){
                nid = ration.nwid+"||"+ration.ciid+"|"+ration.adid;
            }else{
                nid = ration.nwid+"|"+ration.kid+"|"+ration.ciid+"|"+ration.adid;
            }
            adslefeeCount.setScid(extra.scid);
            Thread counterThread = new Thread(new CountReportTask(this, adslefeeCount, context, 3,nid));
            counterThread.start();
        } else {
            LannoToLog.e("adslefee SDK", "视频 core 展示 ribAdcount == null  或者 getNidAndType().size ==0");
        }
    }
    /**
     * Plays only the adapter under lastAdapterKey, and only if it is still reachable and reports a
     * successful request. The start is posted to the handler as VideoStartTask; in every other
     * case the call does nothing.
     */
    public void showVideoAD() {
        LannoToLog.e("adslefee SDK","IC showVideoAD");
        if (this.adapterMap != null) {
            LannoToLog.d("adslefee SDK","showVideoAD adapterMap not is null");
            WeakReference<LannoToAdapter> curReqWeak = this.adapterMap.get(this.lastAdapterKey);
            if (curReqWeak != null) {
                LannoToLog.d("adslefee SDK","showVideoAD curReqWeak not is null");
                LannoToAdapter curReqAdapter = curReqWeak.get();
                if (curReqAdapter != null) {
                    boolean reg = curReqAdapter.isRequestSucceed();
                    LannoToLog.d("adslefee SDK","curReqAdapter.isRequestSucceed:"+reg);
                    if (curReqAdapter.isRequestSucceed()) {
                        curReqAdapter.isSupportLoad();
                        video.handler.post(new VideoStartTask(this,curReqAdapter));
                    }
                }
            }
        }
    }

    @Override
    public final void onVideoClose() {
        LannoToLog.d("adslefee SDK","视频控制器 onVideoCloseed");
        lastAdapterKey = "";
        int round = rotateRound;

        if (video.listener != null) {
            video.listener.onVideoClose();
        }
        if (video != null) {
            scheduleNextRound(3000, round);
        }
    }

    /**
     * Releases the expired adapter and, while the activity is alive, schedules the next round
     * after 10000 ms with the current rotateRound.
     */
    public final void onAdExpired(String adapterName) {
        clearCurrentAdapter();
        LannoToLog.e("adslefee SDK", "视频过期了 AdName:"+adapterName);
        try {
            Activity activity = video.activityReference.get();
            if(activity.isFinishing()){
                LannoToLog.e("adslefee SDK", "视频过期了 展示视频广告activity 已经销毁");
                return;
            }
        }catch (Exception e){
            LannoToLog.e("adslefee SDK", "视频过期了 获取展示广告activity异常");
            return;
        }
        if (video != null) {
            boolean isManualRefresh = false;
            if (video.configCenter != null) {
                isManualRefresh = video.configCenter.isManualRefresh();
            }
            scheduleNextRound(10000, rotateRound);
        }
    }

    @Override
    public final void onVideoEnd() {
        LannoToLog.i("adslefee SDK", "VideoCore onVideoEnd");
        clearCurrentAdapter();
        int cycle = 10;
        if(video!=null && video.configCenter!=null) {
            // ad type 5: take the cycle time from the config
            if (video.getadslefeeConfigCenter().getAdType() == 5) {
                cycle = video.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime;
            }
            scheduleNextRound(cycle * 1000, rotateRound);
        }
    }
    @Override
    public final void onVideoReward(){
        LannoToLog.i("adslefee SDK", "视频 控制器 onVideoReward");
        if(!rewardRecorded) {
            LannoToLog.i("adslefee SDK", "video core 激励回调统计");
            Context context = null;
            if (this.video != null) {
                context = this.video.activityReference.get();
            }
            this.count.setScid(extra.scid);
            Thread counterThread = new Thread(new CountReportTask(this, this.count, context, 4));
            counterThread.start();
            rewardRecorded = true;
        }
        if (video.listener != null) {
            video.listener.onVideoReward(extra.reward);
        }
    }

    /**
     * These once-per-adapter flags for the click and reward reports are reset to false in
     * buildAndRequestAdapter.
     */
    boolean clickRecorded = false;
    boolean rewardRecorded = false;
    @Override
    public final void onVideoClick() {
        LannoToLog.i("adslefee SDK", "视频 控制器 onVideoClick");
        if(!clickRecorded) {
            LannoToLog.i("adslefee SDK", "video core 激励点击统计");
            Context context = null;
            if (this.video != null) {
                context = this.video.activityReference.get();
            }
            this.count.setScid(extra.scid);
            Thread counterThread = new Thread(new CountReportTask(this, this.count, context, 7));
            counterThread.start();
            clickRecorded = true;
        }
        if (video.listener != null) {
            video.listener.onVideoClick("");
        }
    }

    private int pendingCount = 0;
    boolean screenUnlocked;

    @Override
    public void requestAdFailSplash(ViewGroup contentView, int reqWidth, LannoToCount ribAdcount) {

    }


    @Override
    public void ErrorPlayEnd(int type, LannoToCount ribAdcount) {

    }

    /**
     * Runs on the handler thread. The adapter gets a clone of the ration. The ration's key (the
     * report nid without adid) is added to the shared count's nid map. The adapter is then
     * registered under its toString, set as the adapter for every callback of this core, and
     * started with handle(). If no adapter exists for the network, an immediate round 0 is
     * scheduled instead.
     */
    void buildAndRequestAdapter(LannoToRation ration) {
        LannoToAdapter adapter = LannoToAdapterHelper.getNetworkAdapter(video, ration.clone(), false);
        LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  " + ration.nwnm + "  " + ration.nwid);
        if (adapter != null) {
            ration.clone();
            if (ration.kid == 0) {
                count.getNidAndType().put(ration.nwid + "||" + ration.ciid, ration.nwid + "||" + ration.ciid);
            } else {
                count.getNidAndType().put(ration.nwid + "|" + ration.kid + "|" + ration.ciid,
                        ration.nwid + "|" + ration.kid + "|" + ration.ciid);
            }
            LannoToLog.d_developer("adslefee SDK",
                    String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", ration.key,
                    ration.kid, ration.nwid, ration.nwnm));
            // An adapter whose toString equals that of a mapped one would overwrite that entry,
            // because the map keeps one reference per key.
            currentAdapterKey = adapter.toString();
            WeakReference<LannoToAdapter> reference = new WeakReference<LannoToAdapter>(adapter);
            adapterMap.put(currentAdapterKey, reference);
            adapter.setRibAdcout(count);
            adapter.setadslefeeCoreListener(this);
            adapter.setadslefeeCorePlayEndListener(this);
            adapter.setadslefeeVideoCloseedListener(this);
            adapter.setLannoToVideoClickListener(this);
            adapter.setLannoToVideoRewardListener(this);
            adapter.setadslefeeVideoCore(this);
            // Both flags are cleared before handle() so that the new adapter's first click and
            // first reward are each reported once.
            clickRecorded = false;
            rewardRecorded = false;
            adapter.handle();
            return;
        }
        LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
        scheduleNextRound(0, 0);
    }
}
