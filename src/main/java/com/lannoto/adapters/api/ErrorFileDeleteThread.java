/*
 * Thread started by VideoErrorListener after a playback error. It deletes the adapter's cached
 * video at cachePath when present and logs whether the deletion succeeded.
 */
package com.lannoto.adapters.api;

import com.lannoto.util.LannoToLog;

import java.io.File;

final class ErrorFileDeleteThread extends Thread {
	private VideoErrorListener errorListener;

	ErrorFileDeleteThread(VideoErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public final void run() {
		File file = new File(this.errorListener.adapter.cachePath);
		if (file.exists()) {
			boolean deleted = file.delete();
			LannoToLog.i("adslefee SDK", "Delete local video is " + deleted);
		}
	}
}
