/*
 * Sends one count report off the calling thread. The core builds this task and starts it on a new
 * Thread. run fills in the report type and the win key, then hands the count to CountReporter.
 */
package com.lannoto.natives.controller;

import android.content.Context;

import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.count.CountReporter;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;

final class CountReportTask implements Runnable {
    private LannoToCount count;
    private Context context;
    /**
     * -1 means no type was given, so run falls back to the count's own getTp value.
     */
    private int type = -1;
    /**
     * Stays null when the four-argument constructor is used. The count's win field is then left as
     * it is.
     */
    private String key = null;

    public CountReportTask(LannoToNativeCore core, LannoToCount count, Context context, int type) {
        super();
        this.count = count;
        this.context = context;
        this.type = type;
    }

    public CountReportTask(LannoToNativeCore core, LannoToCount count, Context context, int type, String key) {
        super();
        this.count = count;
        this.context = context;
        this.type = type;
        this.key = key;
    }

    @Override
    public final void run() {
        if (this.type == -1) {
            this.type = count.getTp();
        }
        // The key is URL-encoded before it is stored, because it holds '|' separators.
        if (this.key != null) {
            count.setWin(LannoToUtil.urlEncode(key));
        }
        LannoToLog.d("adslefee SDK", "win节点 ==  " + key);
        CountReporter reporter = new CountReporter();
        reporter.reportCount(count, context, this.type);
    }
}
