package com.lannoto.adapters.api;

import com.lannoto.util.LannoToLog;

import java.io.File;

final class DownloadFileCleanupThread extends Thread {
	private DownloadFailedTask task;

	DownloadFileCleanupThread(DownloadFailedTask paramDownloadFailedTask) {
		this.task = paramDownloadFailedTask;
	}

	@Override
	public final void run() {
		// Only the .tmp name is removed here; a failed delete is only logged.
		File localFile = new File(this.task.task.fileName + ".tmp");
		if (localFile.exists()) {
			boolean bool = localFile.delete();
			LannoToLog.i("adslefee SDK", "Delete local video is " + bool);
		}
	}
}
