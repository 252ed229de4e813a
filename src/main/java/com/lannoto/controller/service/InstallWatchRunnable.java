/*
 * Polls the installed-package list once a second until packageName shows up. It then sends one GET
 * to url, logs the status code and stops without touching the service. After 30 minutes counted
 * from startTime it stops and calls stopSelf on the service. It reads the PackageManager held in
 * the service's packageManager field.
 */
package com.lannoto.controller.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

import java.util.List;

final class InstallWatchRunnable implements Runnable{

	/**
	 * Cleared when the package is found or a query fails; the next pass of the loop then returns
	 * early.
	 */
	private boolean running;
	private String url;
	private String packageName;
	private long startTime ;
	private LannoToCountService service;

	public InstallWatchRunnable(LannoToCountService service,String url, String packageName, long startTime) {
		this.service = service;
		running = true;
		this.url = url;
		this.packageName = packageName;
		this.startTime = startTime;
	}

	@Override
	public final void run(){
		do {
			if (!running) {
				return;
			}
			try {
				List<PackageInfo> packages = service.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
				for(PackageInfo packageInfo : packages){
					// Only an exact package-name match counts. The first match fires the GET once
					// and ends the runnable.
					if(packageInfo.packageName.equals(packageName)){
						LannoToNetWorkHelper networkHelper = new LannoToNetWorkHelper();
						int code = networkHelper.getStatusCodeByGetType(url);
						LannoToLog.i("adslefee SDK", "iurlSpection ResponseCode is "+code+"    "+packageName);
						running = false;
						return;
					}
				}
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "Install_runnable Exception e:"+e.getMessage());
				// After a failure the loop still sleeps and re-checks the time. Within the 30
				// minutes it then returns at the top without stopping the service; past them it
				// falls through to stopSelf.
				running = false;
			} 
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis()-startTime<=1800000);//如果已经执行30分钟，执行退出动作
		running = false;
		service.stopSelf();
	}
}
