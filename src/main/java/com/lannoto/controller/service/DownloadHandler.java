/*
 * Receives the end-of-download messages that DownloadTask posts and turns them into visible
 * results on the thread that owns this Handler. Message.what picks the path: 0 and 2 are success
 * and 1 and 3 are failure. Cases 0 and 1 update a plain Notification, while 2 and 3 drive a
 * notification builder through reflection. On success the temp file is moved to its final APK
 * name, an install notification is posted and the service is handed the file. The durl list goes
 * to UrlStatusChecker threads, and the other tracking data goes to LannoToCountService. Each
 * branch of the switch decrements the service's startCount and stops the service when it reaches
 * zero.
 */
package com.lannoto.controller.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.LannoToUtilTool;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

final class DownloadHandler extends Handler {
    /**
     * Back-reference used for the notification manager, download path, current intent and
     * startCount, and to start or stop services.
     */
    private LannoToUpdateService service;

    DownloadHandler(LannoToUpdateService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        DownloadInfo info = null;
        try {
            // Every case needs a DownloadInfo in obj. A null or different object throws before the
            // switch and ends in the outer catch, which only logs.
            info = (DownloadInfo) message.obj;

            Notification notification = info.notification;
            Class<?> notifyBuilderClass = info.notifyBuilderClass;
            Object notifyBuilder = info.notifyBuilder;
            String title = info.title;
            // durls is null-checked before use; rurls and iurls are put into the count-service
            // intent as they are, null or not.
            ArrayList<String> durls = info.getDurls();
            ArrayList<String> rurls = info.getRurls();
            ArrayList<String> iurls = info.getIurls();
            String packageName = info.getPackageName();
            // cacheKey is the download URL that DownloadTask stored. It keys
            // LannoToUtil.cachedList and, hashed with md5Hex, names the saved APK.
            String cacheKey = info.getCacheKey();
            switch (message.what) {
                //下载成功，安装程序（直接使用 Notification）
                case 0: {
                    // On success the URL's entry always leaves the shared cachedList; the failure
                    // cases drop it only when arg2 marks the failure final.
                    LannoToUtil.cachedList.remove(cacheKey);
                    Intent appIntent = null;
                    Uri uri = null;
                    PendingIntent pendingIntent = null;
                    File tempFile = info.tempFile;
                    // The final path is external storage/downloadPath/md5Hex(cacheKey).apk, so the
                    // same URL always maps to the same file name.
                    final File saveDir = new File(Environment
                            .getExternalStorageDirectory(), this.service.downloadPath);
                    final File saveFile = new File(saveDir.getPath(), LannoToUtilTool.md5Hex(cacheKey)
                            + ".apk");
                    tempFile.renameTo(saveFile);
                    uri = Uri.fromFile(saveFile);
                    appIntent = new Intent();
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setAction(Intent.ACTION_VIEW);
                    // With the package-archive MIME type, the ACTION_VIEW intent opens the system
                    // installer when the notification is tapped. NEW_TASK is needed because it
                    // starts from a service, not an activity.
                    appIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    pendingIntent = PendingIntent.getActivity(this.service, 0, appIntent, 0);
                    // Plain assignment replaces any flags already set rather than OR-ing with
                    // them, leaving only auto-cancel.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.audioStreamType = -1;
                    notification.icon = android.R.drawable.stat_sys_download_done;
                    notification.setLatestEventInfo(this.service, title,
                            "下载完成,点击安装", pendingIntent);
                    // arg1 carries the notification id the sender used, so this replaces that
                    // notification instead of adding a second one.
                    this.service.notificationManager.notify(message.arg1, notification);
                    // handleDownloadedApk decides what happens next with the saved file;
                    // promptInstall is 0 unless the sender set it.
                    this.service.handleDownloadedApk(saveFile, info.getPromptInstall());
                    // 检测每个 durl 的响应状态
                    if (durls != null) {
                        // Each durl gets its own short-lived thread, so the status probes never
                        // block this handler's thread.
                        for (int i = 0; i < durls.size(); i++) {
                            new Thread(new UrlStatusChecker(this.service, durls
                                    .get(i), packageName)).start();
                        }
                    }
                    // 交给统计服务上报 rurl、iurl 和包名
                    if (iurls != null || rurls != null || !TextUtils.isEmpty(packageName)) {
                        // The report is sent when at least one list is non-null or the package
                        // name is non-empty; with both lists null and an empty name it is skipped.
                        appIntent = new Intent(this.service, LannoToCountService.class);
                        appIntent.putStringArrayListExtra("rurl", rurls);
                        appIntent.putStringArrayListExtra("iurl", iurls);
                        appIntent.putExtra("pkg", packageName);
                        // Stamps the report with the wall-clock time at which the download was
                        // reported finished.
                        appIntent.putExtra("package_time", System.currentTimeMillis());
                        this.service.startService(appIntent);
                    }

                    // This extra report runs only when the service holds a current intent whose
                    // isAXdXuXu extra is true; that intent's uuid, reqid and adid extras are
                    // copied into it.
                    if (this.service.currentIntent != null) {
                        boolean isAXdXuXuAd = this.service.currentIntent.getBooleanExtra("isAXdXuXu", false);
                        // report the installed package name for isAXdXuXu ads
                        if (isAXdXuXuAd) {
                            // The package name is read from the saved APK itself, independent of
                            // the packageName held in info.
                            String apkPackageName = LannoToUtilTool.getApkPackageName(this.service, saveFile.getPath());
                            appIntent = new Intent(this.service, LannoToCountService.class);
                            appIntent.putExtra("package_name", apkPackageName);
                            appIntent.putExtra("package_time", System.currentTimeMillis());
                            appIntent.putExtra("isAXdXuXu", true);
                            appIntent.putExtra("uuid", this.service.currentIntent.getStringExtra("uuid"));
                            appIntent.putExtra("reqid", this.service.currentIntent.getStringExtra("reqid"));
                            appIntent.putExtra("adid", this.service.currentIntent.getStringExtra("adid"));
                            this.service.startService(appIntent);
                        }
                    }
                    // Example: with startCount at 2, the first report leaves 1 and the second
                    // reaches 0, which passes contentIntent to stopService.
                    service.startCount--;
                    if (this.service.startCount == 0) {
                        this.service.stopService(this.service.contentIntent);
                    }
                    break;
                }
                //下载失败,给出提示（直接使用 Notification）
                case 1: {
                    // The failure text arrives in the message bundle under "faild" and becomes the
                    // notification body.
                    String failTips = message.getData().getString("faild");
                    LannoToLog.w("adslefee SDK", "DOWNLOAD_FAIL  " + failTips);
                    // A non-zero arg2 marks the failure final: the URL leaves cachedList and the
                    // notification gets sound and auto-cancel. When arg2 is 0 a retry is pending,
                    // so those settings are left untouched.
                    if (message.arg2 != 0) {
                        LannoToUtil.cachedList.remove(cacheKey);
                        notification.defaults = Notification.DEFAULT_SOUND;
                        notification.audioStreamType = -1;
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                    }
                    // The intent has no target. Using arg1 as the request code gives each
                    // notification id its own PendingIntent.
                    Intent appIntent = new Intent();
                    PendingIntent pendingIntent = PendingIntent.getActivity(this.service,
                            message.arg1, appIntent, 0);
                    notification.icon = android.R.drawable.stat_sys_download_done;
                    notification.setLatestEventInfo(this.service, title, failTips, pendingIntent);
                    this.service.notificationManager.notify(message.arg1, notification);
                    service.startCount--;
                    if (this.service.startCount == 0) {
                        this.service.stopService(this.service.contentIntent);
                    }
                    break;
                }
                //下载成功，安装程序（通过反射使用通知构建器）
                case 2: {
                    // This inner try keeps a reflection failure from skipping the startCount
                    // decrement after it. The outer catch would otherwise take the exception
                    // before the counter changes.
                    try {
                        LannoToUtil.cachedList.remove(cacheKey);
                        Intent appIntent = null;
                        Method method_ContentIntent = null;
                        Uri uri = null;
                        PendingIntent pendingIntent = null;
                        // The builder's class is only known at runtime, so each setter is looked
                        // up by name and parameter types. A missing method throws
                        // NoSuchMethodException into the inner catch.
                        Method method_ContentTitle = notifyBuilderClass.getMethod(
                                "setContentTitle", CharSequence.class);
                        method_ContentTitle.invoke(notifyBuilder, title);
                        Method method_ContentText = notifyBuilderClass.getMethod(
                                "setContentText", CharSequence.class);
                        method_ContentText.invoke(notifyBuilder,
                                "下载完成,点击安装");
                        Method method_Progress = notifyBuilderClass.getMethod(
                                "setProgress", int.class, int.class, boolean.class);
                        // setProgress(0, 0, false) removes the progress bar left by the download
                        // loop, and the empty content info clears its speed text.
                        method_Progress.invoke(notifyBuilder, 0, 0, false);
                        Method method_ContentInfo = notifyBuilderClass.getMethod(
                                "setContentInfo", CharSequence.class);
                        method_ContentInfo.invoke(notifyBuilder, "");
                        Method method_setDefaults = notifyBuilderClass.getMethod(
                                "setDefaults", int.class);
                        method_setDefaults.invoke(notifyBuilder,
                                Notification.DEFAULT_SOUND);
                        Method method_setSmallIcon = notifyBuilderClass.getMethod(
                                "setSmallIcon", int.class);
                        method_setSmallIcon.invoke(notifyBuilder,
                                android.R.drawable.stat_sys_download_done);
                        Method method_setAutoCancel = notifyBuilderClass
                                .getMethod("setAutoCancel", boolean.class);
                        // Auto-cancel lets the completed notification go away once it is tapped.
                        method_setAutoCancel.invoke(notifyBuilder, true);
                        File tempFile = info.tempFile;
                        final File saveDir = new File(Environment
                                .getExternalStorageDirectory(), this.service.downloadPath);
                        final File saveFile = new File(saveDir.getPath(),
                                LannoToUtilTool.md5Hex(cacheKey) + ".apk");
                        tempFile.renameTo(saveFile);
                        uri = Uri.fromFile(saveFile);
                        appIntent = new Intent();
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent.setAction(Intent.ACTION_VIEW);
                        appIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        pendingIntent = PendingIntent.getActivity(this.service, 0, appIntent, 0);
                        method_ContentIntent = notifyBuilderClass.getMethod(
                                "setContentIntent", PendingIntent.class);
                        method_ContentIntent.invoke(notifyBuilder, pendingIntent);
                        // build runs only after every setter, including the content intent, so the
                        // posted notification carries all of them.
                        Method method_Build = notifyBuilderClass.getMethod("build");
                        Notification notificationnew = (Notification) method_Build
                                .invoke(notifyBuilder);
                        this.service.notificationManager.notify(message.arg1, notificationnew);
                        // Same hand-off as case 0: the service decides what to do with the saved
                        // APK.
                        this.service.handleDownloadedApk(saveFile, info.getPromptInstall());
                        // 检测每个 durl 的响应状态
                        if (durls != null) {
                            for (int i = 0; i < durls.size(); i++) {
                                new Thread(new UrlStatusChecker(this.service, durls
                                        .get(i), packageName)).start();
                            }
                        }
                        // 交给统计服务上报 rurl、iurl 和包名
                        if (iurls != null || rurls != null
                                || !TextUtils.isEmpty(packageName)) {
                            appIntent = new Intent(this.service, LannoToCountService.class);
                            appIntent.putStringArrayListExtra("rurl", rurls);
                            appIntent.putStringArrayListExtra("iurl", iurls);
                            appIntent.putExtra("pkg", packageName);
                            appIntent.putExtra("package_time", System.currentTimeMillis());
                            this.service.startService(appIntent);
                        }

                        if (this.service.currentIntent != null) {
                            boolean isAXdXuXuAd = this.service.currentIntent.getBooleanExtra("isAXdXuXu", false);
                            // report the installed package name for isAXdXuXu ads
                            if (isAXdXuXuAd) {
                                String apkPackageName = LannoToUtilTool.getApkPackageName(this.service, saveFile.getPath());
                                appIntent = new Intent(this.service, LannoToCountService.class);
                                appIntent.putExtra("package_name", apkPackageName);
                                appIntent.putExtra("package_time", System.currentTimeMillis());
                                appIntent.putExtra("isAXdXuXu", true);
                                appIntent.putExtra("uuid", this.service.currentIntent.getStringExtra("uuid"));
                                appIntent.putExtra("reqid", this.service.currentIntent.getStringExtra("reqid"));
                                appIntent.putExtra("adid", this.service.currentIntent.getStringExtra("adid"));
                                this.service.startService(appIntent);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        LannoToLog.w("adslefee SDK", "updateService handler error ", exception);
                    }
                    service.startCount--;
                    if (this.service.startCount == 0) {
                        this.service.stopService(this.service.contentIntent);
                    }
                    break;
                }
                //下载失败,给出提示（通过反射使用通知构建器）
                case 3: {
                    String failTips = message.getData().getString("faild");
                    LannoToLog.w("adslefee SDK",
                            "PB_DOWNLOAD_FAIL  " + failTips);
                    try {
                        Method method_ContentTitle = notifyBuilderClass.getMethod(
                                "setContentTitle", CharSequence.class);
                        method_ContentTitle.invoke(notifyBuilder, title);
                        Method method_ContentText = notifyBuilderClass.getMethod(
                                "setContentText", CharSequence.class);
                        method_ContentText.invoke(notifyBuilder, failTips);
                        Method method_Progress = notifyBuilderClass.getMethod(
                                "setProgress", int.class, int.class, boolean.class);
                        method_Progress.invoke(notifyBuilder, 0, 0, false);
                        Method method_ContentInfo = notifyBuilderClass.getMethod(
                                "setContentInfo", CharSequence.class);
                        method_ContentInfo.invoke(notifyBuilder, "");
                        Method method_setSmallIcon = notifyBuilderClass.getMethod(
                                "setSmallIcon", int.class);
                        method_setSmallIcon.invoke(notifyBuilder,
                                android.R.drawable.stat_sys_download_done);
                        // The first build covers a pending retry. For a final failure (arg2 != 0),
                        // sound and auto-cancel are set after that build, so build runs again to
                        // include them.
                        Method method_Build = notifyBuilderClass.getMethod("build");
                        Notification notificationnew = (Notification) method_Build
                                .invoke(notifyBuilder);
                        if (message.arg2 != 0) {
                            LannoToUtil.cachedList.remove(cacheKey);
                            Method method_setDefaults = notifyBuilderClass
                                    .getMethod("setDefaults", int.class);
                            method_setDefaults.invoke(notifyBuilder,
                                    Notification.DEFAULT_SOUND);
                            Method method_setAutoCancel = notifyBuilderClass
                                    .getMethod("setAutoCancel", boolean.class);
                            method_setAutoCancel.invoke(notifyBuilder, true);
                            notificationnew = (Notification) method_Build.invoke(notifyBuilder);
                        } else {
                            // For a pending retry, auto-cancel is turned off and
                            // FLAG_ONGOING_EVENT is OR-ed onto the built notification, so it
                            // cannot be swiped away while DownloadTask waits for the network.
                            Method method_setAutoCancel = notifyBuilderClass
                                    .getMethod("setAutoCancel", boolean.class);
                            method_setAutoCancel.invoke(notifyBuilder, false);
                            notificationnew.flags = notificationnew.flags
                                    | Notification.FLAG_ONGOING_EVENT;
                        }
                        // Replaces the notification posted under the sender's id.
                        this.service.notificationManager.notify(message.arg1, notificationnew);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        LannoToLog.w("adslefee SDK", "updateService handler error ", exception);
                    }
                    service.startCount--;
                    if (this.service.startCount == 0) {
                        this.service.stopService(this.service.contentIntent);
                    }
                    break;
                }
                // Unknown what values only touch the counter, so they still count toward stopping
                // the service.
                default: {
                    service.startCount--;
                    if (this.service.startCount == 0) {
                        this.service.stopService(this.service.contentIntent);
                    }
                    break;
                }
            }
        } catch (Exception exception) {
            // Anything thrown outside the inner tries of cases 2 and 3 is only logged here, and
            // startCount stays unchanged.
            exception.printStackTrace();
            LannoToLog.w("adslefee SDK", "updateService handler error ",
                    exception);
        }
    }
}
