/*
 * Sends one count report on run through CountReporter, using the stored context and type code. The
 * core argument is accepted by both constructors but never kept.
 */
package com.lannoto.video;

import android.content.Context;

import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.count.CountReporter;
import com.lannoto.util.LannoToUtil;

/**
 *统计上报
 */
final class CountReportTask implements Runnable{

    private LannoToCount count;
    private Context context;
    private int tp = -1;
    private String win = null;

    public CountReportTask(LannoToVideoCore core, LannoToCount count, Context context,int tp) {
        this.count = count;
        this.context = context;
        this.tp = tp;
    }

    public CountReportTask(LannoToVideoCore core, LannoToCount count, Context context,int tp,String win) {
        this.count = count;
        this.context = context;
        this.tp = tp;
        this.win = win;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // A tp of -1, which only comes from a caller passing -1, falls back to the count's own
        // getTp value at run time.
        if(tp == -1){
            tp = count.getTp();
        }
        if(win != null){
            // The win text is URL-encoded before being set on the shared count object.
            count.setWin(LannoToUtil.urlEncode(this.win));
        }
        new CountReporter().reportCount(count, context,tp);
    }
}
