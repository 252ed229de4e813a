/*
 * Runnable that sends one count report: run completes the type and optional win value on the given
 * LannoToCount, then passes the count, context and type to a new CountReporter. Being a Runnable,
 * it can be posted to a thread or executor so the report is sent off the caller's thread.
 */
package com.lannoto.splash;

import android.content.Context;

import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.count.CountReporter;
import com.lannoto.util.LannoToUtil;

final class CountTask implements Runnable {
    private LannoToCount count;
    private Context context;
    /**
     * -1 means no type was given, so run takes the type from count.getTp() instead.
     */
    private int type = -1;
    private String win = null;

    public CountTask(LannoToSplashCore lannoToCore, LannoToCount count,
            Context context) {
        this.count = count;
        this.context = context;

    }

    public CountTask(LannoToSplashCore lannoToCore, LannoToCount count,
            Context context, int type) {
        this.count = count;
        this.context = context;
        this.type = type;
    }

    public CountTask(LannoToSplashCore lannoToCore, LannoToCount count,
            Context context, int type, String win) {
        this.count = count;
        this.context = context;
        this.type = type;
        this.win = win;
    }

    @Override
    public final void run() {
        if (type == -1) {
            type = count.getTp();
        }
        // Only the five-argument constructor sets win; it is URL-encoded before being stored on
        // the count.
        if (win != null) {
            count.setWin(LannoToUtil.urlEncode(win));
        }
        // A fresh reporter per run, so tasks share no reporter state.
        CountReporter countReporter = new CountReporter();
        countReporter.reportCount(count, context, type);
    }

}
