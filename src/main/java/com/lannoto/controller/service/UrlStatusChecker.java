/*
 * Runnable that the download handler starts once per durl after a successful download. It sends a
 * GET through LannoToNetWorkHelper and only logs the returned status code with the package name;
 * the service argument is not kept.
 */
package com.lannoto.controller.service;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

final class UrlStatusChecker implements Runnable {
    private String url;
    private String packageName;

    public UrlStatusChecker(LannoToUpdateService service, String url, String packageName) {
        this.packageName = packageName;
        this.url = url;
    }

    @Override
    public final void run() {
        LannoToNetWorkHelper networkHelper = new LannoToNetWorkHelper();
        int statusCode = networkHelper.getStatusCodeByGetType(url);
        LannoToLog.d("adslefee SDK", "durlSpection ResponseCode is " + statusCode
                + "  " + packageName);
    }
}
