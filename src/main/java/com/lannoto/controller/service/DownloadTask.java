/*
 * Runs one APK download on a worker thread and reports how it ends to the service's
 * DownloadHandler through a Message prepared up front. It resolves a file name, posts an ongoing
 * notification through a reflectively driven builder and prepares the temp file. It then starts a
 * FileDownloadThread and polls it once a second to update progress, speed and remaining time. On a
 * download error it posts a retry-pending failure, waits for the network and continues in a fresh
 * DownloadTask that resumes from the bytes already written, up to a retry limit. Otherwise it ends
 * by sending a success (what 2) or a final failure (what 3, arg2 1).
 */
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

    /**
     * Average speed in KB per second from the latest poll, shown in the notification's content
     * info.
     */
    private int speedKb;
    /**
     * Number of retries already used; it is passed into each replacement task so the limit spans
     * the whole download.
     */
    private int repeatCount;
    private int promptInstall;

    private Class<?> notifyBuilderClass;
    private long startTime;
    private long currentTime;
    private int elapsedSeconds;
    /**
     * Start time of an earlier attempt, or 0 for a fresh download; keeping it makes the speed an
     * average over all attempts.
     */
    private long savedStartTime;
    private Object notifyBuilder;
    /**
     * Progress figure that can run ahead of the real byte count; see the polling loop in run.
     */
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
    /**
     * Bytes an earlier attempt already wrote to tempFile; 0 means start over, deleting any stale
     * temp file.
     */
    private int resumePos;
    private File tempFile;
    private String fileName;
    private File saveDir;

    public DownloadTask(LannoToUpdateService service, int repeatCount, long savedStartTime,
                        int resumePos, int fakeDownloadSize, int promptInstall,
                        Class<?> notifyBuilderClass, Object notifyBuilder, PendingIntent pendingIntent,
                        int notificationId, File tempFile, File saveDir, String url, String fileName,
                        ArrayList<String> durls, ArrayList<String> rurls, ArrayList<String> iurls, String packageName) {
        this.service = service;
        // Obtained from the service's handler up front, so every exit path below reports through
        // this same object.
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
        this.promptInstall = promptInstall;
    }

    @Override
    public final void run() {
        // 无名字 或 名字是APK的 以链接的最后一段为文件名
        if (TextUtils.isEmpty(this.fileName) || this.fileName.equals("APK")) {
            // A missing name, or the literal "APK", triggers URL resolution. If getRealUrl yields
            // nothing, the service is stopped and no message is sent.
            url = this.service.getRealUrl(url);
            if (TextUtils.isEmpty(url)) {
                LannoToLog.e("adslefee SDK", "pb_DownLoad run path == null");
                this.service.stopSelf();
                return;
            }
            String[] urlParts = url.split("/");
            fileName = urlParts[urlParts.length - 1];
        }

        // A failure while posting this first notification is only printed; the download still goes
        // ahead.
        try {
            Method setContentTitle = notifyBuilderClass.getMethod("setContentTitle",
                    CharSequence.class);
            setContentTitle.invoke(notifyBuilder, fileName);
            Method setContentText = notifyBuilderClass.getMethod("setContentText",
                    CharSequence.class);
            setContentText.invoke(notifyBuilder, fileName + "正在下载,请稍后");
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
        info.tempFile = tempFile;
        info.setDurls(this.durls);
        info.setRurls(this.rurls);
        info.setIurls(this.iurls);
        info.setPackageName(this.packageName);
        // The possibly resolved URL becomes the cache key that the handler hashes into the saved
        // file name.
        info.setCacheKey(url);
        info.setPromptInstall(promptInstall);
        // 2: 下载成功, 3: 下载失败
        message.what = 2;
        // what starts at 2, so the normal loop exit only needs to send the message; the error
        // paths overwrite what and arg2.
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
            // arg2 = 1 tells the handler the failure is final, so it clears the cache entry and
            // makes the notification dismissable.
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
            int shownSize = 0;
            long start;
            long now;
            int seconds;
            int speed;
            URL downloadUrl = new URL(url);
            URLConnection conn = downloadUrl.openConnection();
            // The content length comes from a separate connection that is closed at once. It is -1
            // when the server sends none, and the code checks for -1 before showing size-based
            // text.
            int fileSize = conn.getContentLength();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
            LannoToLog.v("adslefee SDK", "pb_down fileSize:  " + fileSize);
            final FileDownloadThread downloader = new FileDownloadThread(
                    downloadUrl, tempFile);
            // A non-zero resumePos tells FileDownloadThread how many bytes it already has, so it
            // continues from there.
            if (resumePos != 0) {
                downloader.setDownloadedBytes(resumePos);
            }
            downloader.setName("downloadThread");
            downloader.start();
            // Reusing the saved start time keeps elapsed time, and so the speed, measured from the
            // first attempt.
            if (savedStartTime != 0) {
                start = savedStartTime;
            } else {
                start = System.currentTimeMillis();
            }
            startTime = start;
            boolean completed = false;
            while (!completed) {
                shownSize = 0;
                // Shown progress is twice the real bytes until that exceeds half the file, then
                // grows by 100 per poll until real bytes reach it. Example with fileSize 1000:
                // real 200 shows 400 and real 300 shows 600. The next poll with real 350 shows
                // 700, then 800, and so on. With fileSize -1 on a fresh start, fakeDownloadSize
                // stays 0 and the real bytes are shown.
                if (fakeDownloadSize > fileSize * 0.5) {
                    if (downloader.getDownloadedBytes() >= fakeDownloadSize) {
                        shownSize = shownSize + downloader.getDownloadedBytes();
                    } else {
                        fakeDownloadSize += 100;
                        shownSize = fakeDownloadSize;
                    }
                } else {
                    // fakeDownloadSize要小于等于文件大小的一半
                    fakeDownloadSize = downloader.getDownloadedBytes() << 1; // 这就是乘以2
                    shownSize = fakeDownloadSize;
                }
                downloadedSize = shownSize;
                // Finishing only sets the flag; the rest of this pass still runs, so the
                // notification is refreshed once more before the success message goes out.
                if (downloader.isFinished()) {
                    completed = true;
                }
                if (downloader.isError()) {
                    LannoToLog.v("adslefee SDK", "pb_DownLoad repeaCount == "
                            + repeatCount);
                    // Retries are allowed while repeatCount is below 7. The report uses arg2 0, so
                    // the handler keeps the notification ongoing and leaves the cache entry in
                    // place.
                    if (repeatCount < 7) {
                        // 等待网络恢复后续传
                        repeatCount++;
                        message.what = 3;
                        message.arg2 = 0;

                        Bundle bundle = new Bundle();
                        // Records the timing and both progress counters at the moment of failure,
                        // next to the failure text.
                        bundle.putLong("v4_startTime", startTime);
                        bundle.putInt("v4_falsedownloadSize", fakeDownloadSize);
                        bundle.putInt("v4_truedownloadSize", downloader.getDownloadedBytes());
                        bundle.putString("faild",
                                "\"" + fileName + "\"" + "下载失败，等待自动恢复下载。");
                        message.setData(bundle);
                        service.handler.sendMessage(message);
                        boolean statusOK = false;
                        // Polls every 5 seconds until the network is available; an interruption is
                        // only printed. A replacement task then resumes from the real byte count
                        // with the same start time and shown size, and this task returns.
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
                                        downloader.getDownloadedBytes(), fakeDownloadSize, promptInstall,
                                        notifyBuilderClass, notifyBuilder, pendingIntent, notificationId,
                                        tempFile, saveDir, url, fileName, durls, rurls, iurls, packageName)).start();
                            }
                        }
                        return;
                    }
                    // Reached once repeatCount is 7: the failure is reported as final.
                    message.what = 3;
                    message.arg2 = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("faild", "\"" + fileName + "\"" + "下载失败。");
                    message.setData(bundle);
                    service.handler.sendMessage(message);
                    return;
                } else {
                    now = System.currentTimeMillis();
                    currentTime = now;
                    // Elapsed seconds are held at 1 or more so the speed division never divides by
                    // zero. Example: 2,048,000 shown bytes after 10 s gives 2048000 / 10 / 1024 =
                    // 200.
                    seconds = (int) ((now - startTime) / 1000);
                    if (seconds == 0) {
                        seconds = 1;
                    }
                    elapsedSeconds = seconds;
                    speed = downloadedSize / elapsedSeconds / 1024;
                    speedKb = speed;
                    // The one-second sleep paces both the polling and the notification updates.
                    Thread.sleep(1000);
                    // A speed of 0 skips the remaining-time text, which divides by speed.
                    if (speed != 0) {
                        String remainTimestr = LannoToUpdateService.formatTime((fileSize - downloadedSize)
                                / speed);
                        if (fileSize != -1) {
                            Method setContentText = notifyBuilderClass.getMethod("setContentText",
                                    CharSequence.class);
                            setContentText.invoke(notifyBuilder, "剩余时间: "
                                    + remainTimestr);
                        } else {
                            Method setContentText = notifyBuilderClass.getMethod("setContentText",
                                    CharSequence.class);
                            setContentText.invoke(notifyBuilder, "正在下载,请稍后");
                        }
                    }
                    // The progress bar and speed text only appear when the size is known.
                    if (fileSize != -1) {
                        Method setContentInfo = notifyBuilderClass.getMethod("setContentInfo",
                                CharSequence.class);
                        setContentInfo.invoke(notifyBuilder, "下载速度 :"
                                + speedKb + "k/秒 ");
                        Method setProgress = notifyBuilderClass.getMethod("setProgress", int.class,
                                int.class, boolean.class);
                        setProgress.invoke(notifyBuilder, fileSize, downloadedSize, false);
                    }
                    Method build = notifyBuilderClass.getMethod("build");
                    Notification onGoingNotification = (Notification) build
                            .invoke(notifyBuilder);
                    // The ticker and ongoing flag are set again on every rebuild, because build
                    // returns a new Notification each time.
                    onGoingNotification.tickerText = fileName + this.service.startDownloadText;
                    onGoingNotification.flags |= Notification.FLAG_ONGOING_EVENT;// 设置后会导致通知不能滑动清楚；
                    service.notificationManager.notify(notificationId, onGoingNotification);
                }
            }
            // Normal loop exit: sends the message, which still holds what 2.
            service.handler.sendMessage(message);
        } catch (Exception exception) {
            // Any other exception, including a reflection failure while updating the notification,
            // ends as a final failure.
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
