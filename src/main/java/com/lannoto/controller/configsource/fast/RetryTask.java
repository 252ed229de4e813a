/*
 * Runnable that, when the scheduler runs it, starts the fetch of whatever source follows the given
 * RomSourceFast at that moment; if none is set then, it does nothing.
 */
package com.lannoto.controller.configsource.fast;

import com.lannoto.util.LannoToLog;

final class RetryTask implements Runnable {

	private RomSourceFast romSource;

	public RetryTask(RomSourceFast romSourceFast, String timeStamp,
			RomSourceFast romSource) {
		this.romSource = romSource;
	}

	@Override
	public final void run() {
		LannoToLog.i("adslefee SDK", "Runnable call service");
		if(romSource.nextSource != null)
			romSource.nextSource.startConfigFetch();
	}
}
