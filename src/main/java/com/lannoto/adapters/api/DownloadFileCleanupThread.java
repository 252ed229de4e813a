/*
 * Thread that removes the .tmp file left by a failed download, using the file name of the wrapped
 * task's VideoDownloadTask, and logs the result.
 */
package com.lannoto.adapters.api;

import com.lannoto.util.LannoToLog;

import java.io.File;

final class DownloadFileCleanupThread extends Thread {
	private DownloadFailedTask task;

	DownloadFileCleanupThread(DownloadFailedTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		File file = new File(this.task.task.fileName + ".tmp");
		if (file.exists()) {
			boolean deleted = file.delete();
			LannoToLog.i("adslefee SDK", "Delete local video is " + deleted);
		}
	}
}
