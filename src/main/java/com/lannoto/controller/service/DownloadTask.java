package com.lannoto.controller.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lannoto.util.LannoToLog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

final class DownloadTask implements Runnable {

    private LannoToUpdateService service;

    private int speedKb;
    private int repeatCount;
    private int startOffset;

    private Class<?> notifyBuilderClass;
    private long startTime;
    private long currentTime;
    private int elapsedSeconds;
    private long savedStartTime;
    private Object notifyBuilder;
    private int fakeDownloadSize;
    private int notificationId;
    private String url;
    private PendingIntent pendingIntent;

    private Message message;
    private ArrayList<String> durls;
    private ArrayList<String> rurls;
    private ArrayList<String> iurls;
    private String packageName;

    private int downloadedSize;
    private int resumePos;
    private File tempFile;
    private String fileName;
    private File saveDir;

    public DownloadTask(LannoToUpdateService service, int repeatCount, long savedStartTime,
                        int resumePos, int fakeDownloadSize, int startOffset,
                        Class notifyBuilderClass, Object notifyBuilder, PendingIntent pendingIntent,
                        int notificationId, File tempFile, File saveDir, String url, String fileName,
                        ArrayList durls, ArrayList rurls, ArrayList iurls, String packageName) {
        this.service = service;
        this.message = this.service.handler.obtainMessage();
        this.speedKb = 0;
        this.elapsedSeconds = 0;
        this.fakeDownloadSize = 0;
        this.repeatCount = repeatCount;
        this.resumePos = resumePos;
        this.fakeDownloadSize = fakeDownloadSize;
        this.savedStartTime = savedStartTime;
        this.notifyBuilderClass = notifyBuilderClass;
        this.notifyBuilder = notifyBuilder;
        this.pendingIntent = pendingIntent;
        this.notificationId = notificationId;
        this.tempFile = tempFile;
        this.saveDir = saveDir;
        this.url = url;
        this.fileName = fileName;
        this.durls = durls;
        this.rurls = rurls;
        this.iurls = iurls;
        this.packageName = packageName;
        this.startOffset = startOffset;
    }

    @Override
    public final void run() {
        // 无名字 或 名字是APK的 以链接的最后一段为文件名
        if (TextUtils.isEmpty(this.fileName) || this.fileName.equals("APK")) {
            url = this.service.getRealUrl(url);
            if (TextUtils.isEmpty(url)) {
                LannoToLog.e("adslefee SDK", "pb_DownLoad run path == null");
                this.service.stopSelf();
                return;
            }
            String urlparam[] = url.split("/");
            fileName = urlparam[urlparam.length - 1];
        }

        try {
            Method settitile = notifyBuilderClass.getMethod("setContentTitle",
                    CharSequence.class);
            settitile.invoke(notifyBuilder, fileName);
            Method setcontext = notifyBuilderClass.getMethod("setContentText",
                    CharSequence.class);
            setcontext.invoke(notifyBuilder, fileName + "正在下载,请稍后");
            Method build = notifyBuilderClass.getMethod("build");
            Notification pushNotification = (Notification) build
                    .invoke(notifyBuilder);
            pushNotification.tickerText = fileName + this.service.startDownloadText;
            pushNotification.flags |= Notification.FLAG_ONGOING_EVENT;// 设置后会导致通知不能滑动清楚；
            this.service.notificationManager.notify(notificationId, pushNotification);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        final DownloadInfo info = new DownloadInfo(this.service);
        info.title = fileName;
        info.notifyBuilderClass = notifyBuilderClass;
        info.notifyBuilder = notifyBuilder;
        info.apkFile = tempFile;
        info.setDurls(this.durls);
        info.setRurls(this.rurls);
        info.setIurls(this.iurls);
        info.setPackageName(this.packageName);
        info.setCacheKey(url);
        info.setStartOffset(startOffset);
        // 2: 下载成功, 3: 下载失败
        message.what = 2;
        message.obj = info;
        message.arg1 = notificationId;
        try {
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            if (resumePos == 0 && tempFile.exists()) {// 不是续传，有该url的临时文件，要删除
                LannoToLog.d("adslefee SDK", "pb_DownLoad 不是续传，有该url临时文件，删除");
                tempFile.delete();
            }
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            message.what = 3;
            message.arg2 = 1;
            Bundle bundle = new Bundle();
            bundle.putString("faild",
                    "\"" + fileName + "\"" + "下载失败，您的SD卡存在异常。");
            message.setData(bundle);
            service.handler.sendMessage(message);
            return;
        }

        try {
            int downloadedSize1 = 0;
            long startTime1;
            long currentTime1;
            int elapsedSeconds1;
            int speedKb1;
            URL myURL = new URL(url);
            URLConnection conn = myURL.openConnection();
            int fileSize = conn.getContentLength();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
            LannoToLog.v("adslefee SDK", "pb_down fileSize:  " + fileSize);
            final FileDownloadThread downloader = new FileDownloadThread(
                    myURL, tempFile);
            if (resumePos != 0) {
                downloader.setDownloadedBytes(resumePos);
            }
            downloader.setName("downloadThread");
            downloader.start();
            if (savedStartTime != 0) {
                startTime1 = savedStartTime;
            } else {
                startTime1 = System.currentTimeMillis();
            }
            startTime = startTime1;
            boolean completed = false;
            while (completed == false) {
                downloadedSize1 = 0;
                if (fakeDownloadSize > fileSize * 0.5) {
                    if (downloader.getDownloadedBytes() >= fakeDownloadSize) {
                        downloadedSize1 = downloadedSize1 + downloader.getDownloadedBytes();
                    } else {
                        fakeDownloadSize += 100;
                        downloadedSize1 = fakeDownloadSize;
                    }
                } else {
                    // fakeDownloadSize要小于等于文件大小的一半
                    fakeDownloadSize = downloader.getDownloadedBytes() << 1; // 这就是乘以2
                    downloadedSize1 = fakeDownloadSize;
                }
                downloadedSize = downloadedSize1;
                if (downloader.isFinished()) {
                    completed = true;
                }
                if (downloader.isError()) {
                    LannoToLog.v("adslefee SDK", "pb_DownLoad repeaCount == "
                            + repeatCount);
                    if (repeatCount < 7) {
                        // 等待网络恢复后续传
                        repeatCount++;
                        message.what = 3;
                        message.arg2 = 0;

                        Bundle bundle = new Bundle();
                        bundle.putLong("v4_startTime", startTime);
                        bundle.putInt("v4_falsedownloadSize", fakeDownloadSize);
                        bundle.putInt("v4_truedownloadSize", downloader.getDownloadedBytes());
                        bundle.putString("faild",
                                "\"" + fileName + "\"" + "下载失败，等待自动恢复下载。");
                        message.setData(bundle);
                        service.handler.sendMessage(message);
                        boolean statusOK = false;
                        while (!statusOK) {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }
                            if (LannoToUpdateService.isNetworkAvailable(this.service)) {
                                statusOK = true;
                                Method setSmallIcon = notifyBuilderClass.getMethod("setSmallIcon", int.class);
                                setSmallIcon.invoke(notifyBuilder, android.R.drawable.stat_sys_download);
                                new Thread(new DownloadTask(service, repeatCount, startTime,
                                        downloader.getDownloadedBytes(), fakeDownloadSize, startOffset,
                                        notifyBuilderClass, notifyBuilder, pendingIntent, notificationId,
                                        tempFile, saveDir, url, fileName, durls, rurls, iurls, packageName)).start();
                            }
                        }
                        return;
                    }
                    message.what = 3;
                    message.arg2 = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("faild", "\"" + fileName + "\"" + "下载失败。");
                    message.setData(bundle);
                    service.handler.sendMessage(message);
                    return;
                } else {
                    currentTime1 = System.currentTimeMillis();
                    currentTime = currentTime1;
                    elapsedSeconds1 = (int) ((currentTime1 - startTime) / 1000);
                    if (elapsedSeconds1 == 0) {
                        elapsedSeconds1 = 1;
                    }
                    elapsedSeconds = elapsedSeconds1;
                    speedKb1 = downloadedSize / elapsedSeconds / 1024;
                    speedKb = speedKb1;
                    Thread.sleep(1000);
                    if (speedKb1 != 0) {
                        String remainTimestr = LannoToUpdateService.formatTime((fileSize - downloadedSize)
                                / speedKb1);
                        if (fileSize != -1) {
                            Method setcontext = notifyBuilderClass.getMethod("setContentText",
                                    CharSequence.class);
                            setcontext.invoke(notifyBuilder, "剩余时间: "
                                    + remainTimestr);
                        } else {
                            Method setcontext = notifyBuilderClass.getMethod("setContentText",
                                    CharSequence.class);
                            setcontext.invoke(notifyBuilder, "正在下载,请稍后");
                        }
                    }
                    if (fileSize != -1) {
                        Method setcontentinfo = notifyBuilderClass.getMethod("setContentInfo",
                                CharSequence.class);
                        setcontentinfo.invoke(notifyBuilder, "下载速度 :"
                                + speedKb + "k/秒 ");
                        Method setprogress = notifyBuilderClass.getMethod("setProgress", int.class,
                                int.class, boolean.class);
                        setprogress.invoke(notifyBuilder, fileSize, downloadedSize, false);
                    }
                    Method build = notifyBuilderClass.getMethod("build");
                    Notification onGoingNotification = (Notification) build
                            .invoke(notifyBuilder);
                    onGoingNotification.tickerText = fileName + this.service.startDownloadText;
                    onGoingNotification.flags |= Notification.FLAG_ONGOING_EVENT;// 设置后会导致通知不能滑动清楚；
                    service.notificationManager.notify(notificationId, onGoingNotification);
                }
            }
            service.handler.sendMessage(message);
        } catch (Exception exception) {
            exception.printStackTrace();
            message.what = 3;
            message.arg2 = 1;
            Bundle bundle = new Bundle();
            bundle.putString("faild", "\"" + fileName + "\"" + "下载失败。");
            message.setData(bundle);
            service.handler.sendMessage(message);
        }
    }

}
