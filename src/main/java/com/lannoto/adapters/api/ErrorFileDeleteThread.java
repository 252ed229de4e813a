package com.lannoto.adapters.api;

import com.lannoto.util.LannoToLog;

import java.io.File;

/**
 * Deletes the cached video after a playback error; a missing file is ignored and a failed delete
 * is only logged.
 */
final class ErrorFileDeleteThread extends Thread {
	private VideoErrorListener errorListener;

	ErrorFileDeleteThread(VideoErrorListener paramVideoErrorListener) {
		this.errorListener = paramVideoErrorListener;
	}

	@Override
	public final void run() {
		File localFile = new File(this.errorListener.adapter.cachePath);
		if (localFile.exists()) {
			boolean bool = localFile.delete();
			LannoToLog.i("adslefee SDK", "Delete local video is " + bool);
		}
	}
}
