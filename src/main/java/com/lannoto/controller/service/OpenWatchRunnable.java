/*
 * Polls the top task once a second until its top activity belongs to packageName. It then sends
 * one GET to url, logs the status code and decrements the service's startCount, stopping the
 * service when the count reaches 0. After 30 minutes counted from startTime it gives up and calls
 * stopSelf. It reads the ActivityManager held in the service's activityManager field.
 */
package com.lannoto.controller.service;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

import java.util.List;

final class OpenWatchRunnable implements Runnable{

	private boolean running;
	private long startTime;
	private String url;
	private String packageName;
	private LannoToCountService service;

	public OpenWatchRunnable(LannoToCountService service,String url, String packageName, long startTime) {
		this.service = service;
		running = true;
		this.startTime = startTime;
		this.packageName = packageName;
		this.url = url;
	}

	@Override
	public final void run(){
		do {
			if (!running) {
				return;
			}
			// getRunningTasks(1) asks only for the frontmost task, so the package counts only
			// while its activity is on top.
			List<ActivityManager.RunningTaskInfo> appTask = service.activityManager.getRunningTasks(1);
			ComponentName currentActivity = appTask.get(0).topActivity;
			String currentPackage = currentActivity.getPackageName();
			if(currentPackage.equals(this.packageName)){
				running = false;
				LannoToNetWorkHelper networkHelper = new LannoToNetWorkHelper();
				int code = networkHelper.getStatusCodeByGetType(url);
				LannoToLog.i("adslefee SDK", "rurlSpection ResponseCode is "+code+"    "+packageName);
				if(!running){
				    // Each matched runnable releases one count. The service stops only after the
				    // last outstanding one finishes, e.g. two watchers take 2 to 1, then 1 to 0
				    // and stopSelf.
				    service.startCount --;
				    if(service.startCount == 0){
				 		service.stopSelf();
				 	}
				}
				return;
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
