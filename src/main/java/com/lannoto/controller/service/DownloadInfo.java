/*
 * Plain holder that DownloadTask fills and sends as Message.obj to DownloadHandler, carrying one
 * download's notification handles, file locations and tracking data.
 */
package com.lannoto.controller.service;

import android.app.Notification;

import java.io.File;
import java.util.ArrayList;

final class DownloadInfo {
    /**
     * Read by the handler's plain-Notification cases 0 and 1; cases 2 and 3 read
     * notifyBuilderClass and notifyBuilder instead.
     */
    Notification notification;
    Class<?> notifyBuilderClass;
    Object notifyBuilder;
    String title;
    File saveDir;
    File tempFile;

    /**
     * Holds the download URL, which the handler uses as the cachedList key and hashes into the
     * saved APK name.
     */
    private String cacheKey;
    private String packageName;
    /**
     * Stays 0 unless set; passed straight on to handleDownloadedApk.
     */
    private int promptInstall = 0;
    private ArrayList<String> durls;
    private ArrayList<String> iurls;
    private ArrayList<String> rurls;

    /**
     * The service argument is ignored.
     */
    DownloadInfo(LannoToUpdateService service) {
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final int getPromptInstall() {
        return promptInstall;
    }

    public final void setPromptInstall(int promptInstall) {
        this.promptInstall = promptInstall;
    }

    public final ArrayList<String> getDurls() {
        return durls;
    }

    public final void setDurls(ArrayList<String> durls) {
        this.durls = durls;
    }

    public final ArrayList<String> getIurls() {
        return iurls;
    }

    public final void setIurls(ArrayList<String> iurls) {
        this.iurls = iurls;
    }

    public final ArrayList<String> getRurls() {
        return rurls;
    }

    public final void setRurls(ArrayList<String> rurls) {
        this.rurls = rurls;
    }
}
