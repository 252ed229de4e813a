/*
 * Runs one download attempt. It packs the link's notification, files and URL lists into a
 * DownloadInfo that a Message carries to the service handler, makes sure the save directory
 * exists, then lets LannoToUpdateService.downloadFile do the transfer. Here what = 1 with arg2 = 1
 * marks a storage failure and what = 0 marks a complete file. Both paths set arg1 to the
 * notification id before sending.
 */
package com.lannoto.controller.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Message;

import com.lannoto.util.LannoToLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads one link with a plain Notification (no support library). downloadFile reports a
 * failure and starts the retry itself; this sends what=0 when the file is complete.
 */
final class DownloadRunnable implements Runnable {
	private LannoToUpdateService service;
	private int repeatCount;
	private int downloadCount;
	private long totalSize;
	private long falseDownSize;
	/**
	 * Bytes already downloaded when this attempt resumes; 0 means a fresh start.
	 */
	private long trueDownSize;
	private boolean noticeWait;
	private int promptInstall;
	private Notification notification;
	private PendingIntent updateIntent;
	private int notificationId;
	private File tempFile;
	private File dir;
	private String path;
	private String title;
	private ArrayList<String> durls;
	private ArrayList<String> rurls;
	private ArrayList<String> iurls;
	private String packageName;

	DownloadRunnable(LannoToUpdateService service, int repeatCount, int downloadCount, long totalSize,
			long falseDownSize, long trueDownSize, boolean noticeWait, int promptInstall,
			Notification notification, PendingIntent updateIntent, int notificationId, File tempFile, File dir,
			String path, String title, ArrayList<String> durls, ArrayList<String> rurls, ArrayList<String> iurls,
			String packageName) {
		this.service = service;
		this.repeatCount = repeatCount;
		this.downloadCount = downloadCount;
		this.totalSize = totalSize;
		this.falseDownSize = falseDownSize;
		this.trueDownSize = trueDownSize;
		this.noticeWait = noticeWait;
		this.promptInstall = promptInstall;
		this.notification = notification;
		this.updateIntent = updateIntent;
		this.notificationId = notificationId;
		this.tempFile = tempFile;
		this.dir = dir;
		this.path = path;
		this.title = title;
		this.durls = durls;
		this.rurls = rurls;
		this.iurls = iurls;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		// The retry builds a new runnable from these fields, so they are kept as given.
		DownloadInfo info = new DownloadInfo(service);
		info.notification = notification;
		info.title = title;
		info.tempFile = tempFile;
		info.saveDir = dir;
		// The same path string is the cache key and the target given to downloadFile.
		info.setCacheKey(path);
		info.setPromptInstall(promptInstall);
		info.setDurls(durls);
		info.setRurls(rurls);
		info.setIurls(iurls);
		info.setPackageName(packageName);
		// obtainMessage ties the message to service.handler, so sendMessage delivers it on that
		// handler's thread.
		Message message = service.handler.obtainMessage();
		message.obj = info;
		message.arg1 = notificationId;
		try {
			if (!dir.exists()) {
				// mkdirs also creates any missing parent directories.
				dir.mkdirs();
			}
			// Not a resume: an old temp file of this link is dropped.
			if (trueDownSize == 0 && tempFile.exists()) {
				// For example, trueDownSize 0 with a leftover temp file deletes it, while a
				// nonzero trueDownSize keeps the file for the resume.
				tempFile.delete();
			}
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "DownloadRunnable file err:" + e);
			message.what = 1;
			message.arg2 = 1;
			Bundle bundle = new Bundle();
			// The bundle key "faild" carries the user-facing failure text, which names the title.
			bundle.putString("faild", "\"" + title + "\"下载失败，您的SD卡存在异常。");
			message.setData(bundle);
			service.handler.sendMessage(message);
			return;
		}
		long result = service.downloadFile(repeatCount, downloadCount, message, totalSize, falseDownSize,
				trueDownSize, noticeWait, path, tempFile, notification, notificationId, updateIntent, title);
		// Only a positive result is a complete file; on 0 or less nothing is sent here, because
		// downloadFile has already reported the failure.
		if (result > 0) {
			message.what = 0;
			service.handler.sendMessage(message);
		}
	}
}
