/*
 * Background service that, on each start, reads a package name, a time and two URL lists from the
 * intent and starts one thread per URL: an InstallWatchRunnable for each iurl entry and an
 * OpenWatchRunnable for each rurl entry, each given this service, pkg and the time. No thread
 * starts when pkg is empty. onBind returns null, so the service can only be started, not bound.
 */
package com.lannoto.controller.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

public class LannoToCountService extends Service  {

	/**
	 * Counts onStart calls, including those with a null intent, since it is incremented before the
	 * check.
	 */
	int startCount = 0;
	
	ActivityManager activityManager;
	PackageManager packageManager;

	@Override
	public IBinder onBind(Intent intent) {
	
		return null;
	}
	
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LannoToLog.d("adslefee SDK","CountService onStart");
		
		try{
			startCount++;
			if(intent == null){
				LannoToLog.w("adslefee SDK","countService intent == null,启动检测服务失败");
			}else{

				String packageName = intent.getStringExtra("package_name");
				// A missing extra gives 0.
				long packageTime = intent.getLongExtra("package_time", 0);
				ArrayList<String> rurl = intent.getStringArrayListExtra("rurl");
				String pkg = intent.getStringExtra("pkg");
				
				// The branches below amount to running each loop whenever its list is non-null and
				// pkg is non-empty, so an intent with both lists starts both kinds of thread.
				ArrayList<String> iurl =  intent.getStringArrayListExtra("iurl");
				
				
				// 按收到的地址列表各启动一个安装或打开检测线程
				if(rurl != null && !TextUtils.isEmpty(pkg) &&  iurl != null){
					for(int i = 0 ;  i< iurl.size() ; i++){
						new Thread(new InstallWatchRunnable(this, iurl.get(i), pkg ,  packageTime)).start();
					}
					
					for(int i = 0 ; i < rurl.size() ; i++){
						new Thread(new OpenWatchRunnable(this, rurl.get(i), pkg ,  packageTime)).start();
					}
					
				}else if(rurl != null && !TextUtils.isEmpty(pkg)){
					for(int i = 0 ; i < rurl.size() ; i++){
						new Thread(new OpenWatchRunnable(this, rurl.get(i), pkg ,  packageTime)).start();
					}
				}else if(iurl != null && !TextUtils.isEmpty(pkg)){
					for(int i = 0 ;  i< iurl.size() ; i++){
						new Thread(new InstallWatchRunnable(this, iurl.get(i), pkg ,  packageTime)).start();
					}
				}

			}
			

			
		}catch(Exception e){
			e.printStackTrace();
			// Stops the service; threads already started keep running.
			this.stopSelf();
		}
		
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE); 
		packageManager = this.getPackageManager();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LannoToLog.e("adslefee SDK", "CountService on destroy");
	}

}
