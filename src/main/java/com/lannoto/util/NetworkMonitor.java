/*
 * Starts network-availability polling. Each start call creates a NetworkJudgeTask, records it in a
 * static list and schedules it at once on one shared scheduler thread, so the tasks run one after
 * another. isNetworkAvailable is the check those tasks repeat.
 */
package com.lannoto.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 网络变动管理
 */
public final class NetworkMonitor {
    private static ScheduledExecutorService scheduler;
    /**
     * The list only holds references; clearJudges empties it but does not cancel tasks already
     * scheduled.
     */
    private static final ArrayList<NetworkJudgeTask> judges;

    static {
        scheduler = Executors.newScheduledThreadPool(1);
        judges = new ArrayList<NetworkJudgeTask>();
    }


    public final void start(ConfigFetchable listener, Context context) {
        LannoToLog.v("adslefee SDK", "start NetworkJudge");
        NetworkJudgeTask judge = new NetworkJudgeTask(this, listener, context);
        judges.add(judge);
        scheduler.schedule(judge, 0, TimeUnit.SECONDS);
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network.
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    public static void clearJudges() {
        judges.clear();
    }
}
