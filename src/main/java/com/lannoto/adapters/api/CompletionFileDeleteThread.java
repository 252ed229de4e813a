/*
 * Thread started by VideoCompletionListener. It deletes the adapter's cached video at cachePath
 * when the file exists, and logs whether the deletion succeeded.
 */
package com.lannoto.adapters.api;

import com.lannoto.util.LannoToLog;

import java.io.File;

final class CompletionFileDeleteThread extends Thread {
	private VideoCompletionListener completionListener;

	CompletionFileDeleteThread(VideoCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public final void run() {
		File file = new File(this.completionListener.adapter.cachePath);
		if (file.exists()) {
			boolean deleted = file.delete();
			LannoToLog.i("adslefee SDK", "执行播放完成回调后，总时长-当前时长》5000 删除缓存,Delete local video is " + deleted);
		}
	}
}
