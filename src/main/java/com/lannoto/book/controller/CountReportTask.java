/*
 * Sends one count report. On run it settles the report type, URL-encodes the win string and
 * attaches it if one was given, then passes the count, context and type to a new CountReporter.
 * The core starts each instance on its own new thread.
 */
package com.lannoto.book.controller;

import android.content.Context;

import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.count.CountReporter;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;

final class CountReportTask implements Runnable {
	private LannoToCount count;
	private String winInfo;
	private int type = -1;
	private Context context;
	
	public CountReportTask(LannoToBookNativeCore core,LannoToCount count,Context context,int type) {
		super();
		this.count = count;
		this.context = context;
		this.winInfo = null;
		this.type = type;
	}
	
	public CountReportTask(LannoToBookNativeCore core,LannoToCount count,Context context,int type,String win) {
		super();
		this.count = count;
		this.context = context;
		this.type = type;
		this.winInfo = win;
	}
	
	@Override
	public final void run() {
		// -1 means no type was passed, so the count's own getTp value is used; the core's own
		// calls pass 0, 1, 3 or 4.
		if(type==-1)
			type = count.getTp();
		if(winInfo!=null){
			String win = LannoToUtil.urlEncode(winInfo);
			count.setWin(win);
		}
		// The log shows the raw win string, not the encoded one set on the count.
		LannoToLog.d("adslefee SDK", "win节点 ==  "+ winInfo);
		CountReporter report = new CountReporter();
		report.reportCount(count,context,type);
	}
}
