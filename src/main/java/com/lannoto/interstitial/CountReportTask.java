/*
 * Reports one count through a new CountReporter, first attaching a URL-encoded win value if one
 * was given. The report type comes from the constructor or, when it is -1, from the count itself.
 */
package com.lannoto.interstitial;

import android.content.Context;

import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.count.CountReporter;
import com.lannoto.util.LannoToUtil;

/**
 * A task to run using the executor.
 * Responsible for reporting a count.
 */
final class CountReportTask implements Runnable {
	private LannoToCount count;
	private Context context;
    /**
     * -1 means no type was given, and run then takes the type from count.getTp().
     */
    private int type = -1;
    private String win = null;

    public CountReportTask(LannoToInterstitialCore core, LannoToCount count, Context context, int type) {
        this.count = count;
        this.context = context;
        this.type = type;
    }
    
    public CountReportTask(LannoToInterstitialCore core, LannoToCount count, Context context, int type, String win) {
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

		// The four-argument constructor leaves win null, so the count's own win value is left
		// unchanged.
		if (win != null) {
			count.setWin(LannoToUtil.urlEncode(win));
		}
        new CountReporter().reportCount(count, context, type);
    }
}
