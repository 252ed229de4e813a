package com.lannoto.controller;

import android.content.Context;

import com.lannoto.controller.count.CountReporter;
import com.lannoto.controller.count.LannoToCount;

/**
 * Runs on its own thread: sends one banner count report, of the type the count holds when it
 * runs.
 */
final class CountReportRunnable implements Runnable {
	private LannoToBannerCore core;
	private final LannoToCount count;
	private final Context context;

	CountReportRunnable(LannoToBannerCore bannerCore, LannoToCount lannotoCount, Context ctx) {
		core = bannerCore;
		count = lannotoCount;
		context = ctx;
	}

	@Override
	public final void run() {
		new CountReporter().reportCount(count, context, count.getTp());
	}
}
