/*
 * Android service that starts APK downloads and finishes them. onStart reads the link, title and
 * saved progress extras. It drops duplicate links through the shared LannoToUtil.cachedList and
 * places a temp file, named by the link's MD5, under external storage. It then starts either
 * DownloadRunnable with a plain Notification or DownloadTask with a support-v4 builder found by
 * reflection. downloadFile does the HTTP transfer with resume and inflated early progress, and
 * reports through handler. A failed transfer is retried up to seven times, each time after waiting
 * for the network. handleDownloadedApk installs the result according to promptInstall.
 */
package com.lannoto.controller.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.LannoToUtilTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class LannoToUpdateService extends Service{
	/**
	 * 开始下载
	 */
	String startDownloadText = "开始下载";
	
	private boolean supportV4 = false;
	/**
	 * Incremented once per accepted start, so each download posts to its own notification slot.
	 */
	private int notificationId = 0;
	private static final int CONNECT_TIMEOUT  = 10000;
	private static final int READ_TIMEOUT  = 30000;
	NotificationManager notificationManager = null;
	Intent contentIntent = null;
	Intent currentIntent = null;
	
	int startCount = 0;
	/**
	 * 下载目录
	 */
  	String downloadPath;
  	
	@SuppressWarnings("unchecked")
	@Override
	public void onStart(Intent intent, int startId) {
		String path = null;
		String title = null;
		int downloadCount = 0;
		long noV4_falseDownSize = 0;
		long noV4_trueDownSize = 0;
		long noV4_TotalSize = 0;
		boolean noV4_isNoticeWait = false;
		int v4_truedownloadSize = 0;
		int v4_falsedownloadSize = 0;
		long v4_startTime = 0;
		
		try {
			// The path is relative to the external storage root, with one folder per host package.
			downloadPath = String.format("lefee/%s/download/", LannoToDeviceInfo.getPackageName(this));
			if(intent==null){
				LannoToLog.w("adslefee SDK", "UpdateService intent == null,启动下载服务失败");
				return;
			}
			path = intent.getStringExtra("lefee_link");
			title = intent.getStringExtra("lefee_title");
			
			// The numbered extras carry state from an earlier attempt; missing extras default to 0
			// or false, which means a fresh download.
			downloadCount = intent.getIntExtra("downloadCount", 0);
			
			noV4_falseDownSize = intent.getLongExtra("noV4_falseDownSize", 0);
			noV4_trueDownSize = intent.getLongExtra("noV4_trueDownSize", 0);
			noV4_TotalSize = intent.getLongExtra("noV4_TotalSize", 0);
			noV4_isNoticeWait = intent.getBooleanExtra("noV4_isNoticeWait", false);			
			v4_truedownloadSize = intent.getIntExtra("v4_truedownloadSize", 0);
			v4_falsedownloadSize = intent.getIntExtra("v4_falsedownloadSize", 0);
			v4_startTime = intent.getLongExtra("v4_startTime", 0);
			
			if (TextUtils.isEmpty(title)) {
				title = "";
			}
			// cachedList serves as the set of links now downloading. A repeated link only shows a
			// toast and starts UrlCheckTask; a new link is recorded before its download begins.
			if(LannoToUtil.cachedList!=null && LannoToUtil.cachedList.size()>0){
				if(LannoToUtil.cachedList.contains(path)){
					Toast.makeText(LannoToUpdateService.this, title+"正在下载", Toast.LENGTH_SHORT).show();
					new Thread(new UrlCheckTask(LannoToUpdateService.this, path)).start();
			        return;
				}else{
					LannoToUtil.cachedList.add(path);
				}
			}else{
				LannoToUtil.cachedList.add(path);
			}
			LannoToLog.v("adslefee SDK", "updateService path: "+ path);
			startCount ++;
			currentIntent = intent;
			notificationId ++;
			
			ArrayList<String> durls = intent.getStringArrayListExtra("durl");
			ArrayList<String> rurls = intent.getStringArrayListExtra("rurl");
			ArrayList<String> iurls = intent.getStringArrayListExtra("iurl");
			String packageName = intent.getStringExtra("pkg");
			
			try{
				// When the support library is absent, Class.forName throws, and the catch then
				// selects the plain Notification path.
				Class<?> compat =Class.forName("android.support.v4.app.NotificationCompat$Builder");
				if (compat != null) {
					supportV4 = true;
				}else{
					supportV4 = false;
				}
			}catch(Exception e){
				supportV4 = false;
			}
			
			LannoToLog.d("adslefee SDK", "isSupportV4:   "+supportV4);
			
			int promptInstall = intent.getIntExtra("promptInstall",0);
			
			LannoToLog.d("adslefee SDK", "updateservice promptInstall :"+promptInstall);
			
			File dir = null;
			File apkFile = null;
			File tempFile = null;		
		

			// When storage is not mounted, dir and tempFile stay null and are passed on as null.
			// Any finished APK for the same link is deleted, so the download is redone. The MD5
			// name maps the same link to the same temp file, which lets an attempt resume it.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 存在扩展卡存储的情况
				dir = new File(Environment.getExternalStorageDirectory(),downloadPath);
				apkFile = new File(dir.getPath(),LannoToUtilTool.md5Hex(path)+".apk");
				if(apkFile.exists()){
					apkFile.delete();

				}
				tempFile = new File(dir.getPath(),LannoToUtilTool.md5Hex(path)+".apk.temp");
			}
			Toast.makeText(LannoToUpdateService.this, title+startDownloadText, Toast.LENGTH_SHORT).show();
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			if(!supportV4){
				long when = System.currentTimeMillis();
				Notification  notification = new Notification(android.R.drawable.stat_sys_download, "", when);
				contentIntent = new Intent(LannoToUpdateService.this, getClass());

				PendingIntent  updateIntent = PendingIntent.getActivity(LannoToUpdateService.this,0,contentIntent,  0);
				new Thread(new DownloadRunnable(LannoToUpdateService.this, 0,downloadCount, noV4_TotalSize, noV4_falseDownSize, noV4_trueDownSize,noV4_isNoticeWait, promptInstall, notification, updateIntent, notificationId, tempFile,dir,path,title, durls, rurls, iurls, packageName)).start();
			}else{
				contentIntent = new Intent(LannoToUpdateService.this, getClass());
			  	PendingIntent updateIntent = PendingIntent.getActivity(LannoToUpdateService.this, 0, contentIntent, 0);
					try {			  		
						// The builder is driven by reflection only. The object returned by build()
						// is thrown away, and the configured builder is passed to DownloadTask.
						// Any reflective failure takes the link off cachedList, so a later request
						// for it can start again.
						Class<?> builderClass = Class.forName("android.support.v4.app.NotificationCompat$Builder");
						
						Object builder = null;
						if(builderClass!=null){
							Constructor<?> constructor =  builderClass.getDeclaredConstructor(Context.class);
							if(constructor!=null){
								builder = constructor.newInstance(LannoToUpdateService.this);
							}							
						}
						
						Method setContentIntent = builderClass.getMethod("setContentIntent", PendingIntent.class);
						setContentIntent.invoke(builder, updateIntent);
						
						Method setSmallIcon = builderClass.getMethod("setSmallIcon", int.class);
						setSmallIcon.invoke(builder, android.R.drawable.stat_sys_download);
						
						Method build = builderClass.getMethod("build");
						build.invoke(builder);

						new Thread(new DownloadTask(LannoToUpdateService.this, 0, v4_startTime, v4_truedownloadSize, v4_falsedownloadSize, promptInstall, builderClass, builder, updateIntent, notificationId, tempFile,dir,path,title, durls, rurls, iurls, packageName)).start();
					} catch (Exception e) {
						e.printStackTrace();
						LannoToUtil.cachedList.remove(path);
					} 
			}
			super.onStart(intent, startId);
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure stops the service.
			stopSelf();
		}	
	}

	public IBinder onBind(Intent intent) {
		return null;
	}
	
	void installApk(File apkFile){
		Intent intent = new Intent();
		// NEW_TASK is needed because the activity is started from a Service context, not from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String type = "application/vnd.android.package-archive";
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(apkFile);
		intent.setDataAndType(uri, type);
		startActivity(intent);
	}
	/**
	 * Receives downloadFile's status messages: what=1, arg2=0 for a retry, arg2=1 for final
	 * failure, and the text to show under the key "faild".
	 */
	Handler handler = new DownloadHandler(this);

	/**
	 * Parameters: repeatCount is retries used so far; downloadCount is the last percent shown;
	 * totalSize is the known length (0 asks the server); trueDownSize is bytes already in
	 * tempFile; falseDownSize is the inflated progress shown. Returns the last progress value, or
	 * 0 after a failure.
	 */
	public final long downloadFile(int repeatCount,int downloadCount,Message msg,long  totalSize,long falseDownSize,long trueDownSize,boolean noticeWait,
			String path,File tempFile,Notification  notification,int notificationId,PendingIntent updateIntent,String title) {
		DownloadInfo info = (DownloadInfo) msg.obj;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		boolean fastProgress = true;
		long trueRate = 0;
		long fileLength = 0;

		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();

		    conn.setRequestProperty("User-Agent", "PacificHttpClient");

		    // Resuming needs both counts nonzero; the range then starts at the real byte count.
		    if(trueDownSize!=0 && falseDownSize!=0){ 
				conn.setRequestProperty("RANGE", "bytes="+trueDownSize+"-"); 
			}
			if(downloadCount!=0){
				notification.setLatestEventInfo(LannoToUpdateService.this, "\""+title+"\"正在下载", downloadCount+"%", updateIntent);
				notificationManager.notify(notificationId, notification);
			}
			
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// A saved total is kept across retries, because a ranged reply's length covers only
			// the remainder; getContentLength gives -1 when the length is unknown.
			if (totalSize!=0){
				fileLength = totalSize;
			}else{
				fileLength = conn.getContentLength();
			}
			
			LannoToLog.d("adslefee SDK", "下载长度为：  "+ fileLength);
			
			int responseCode = conn.getResponseCode();
			// Only 404 skips straight to final failure. Other error codes make getInputStream
			// throw and enter the retry path.
			if (responseCode != 404) {
				is = conn.getInputStream();
				// without a 206 the server sent the whole file: write it from the start
				boolean resumed = responseCode == HttpURLConnection.HTTP_PARTIAL;
				if (!resumed) {
					trueDownSize = 0;
				}
				fos = new FileOutputStream(tempFile,resumed);
				byte[] buffer = new byte[1024 * 10];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					if(LannoToUpdateService.this==null){
						break ;
					}
					fos.write(buffer, 0, count);
					trueDownSize = trueDownSize + count;
					// Early progress is inflated: displayed bytes grow by twice the bytes read
					// until they reach half the file. Then real bytes are used, and updates stay
					// held (noticeWait) until real catches up. For a 1,000,000-byte file, 250,000
					// real bytes show 500,000. From then updates wait until real reaches 500,000,
					// so the percent never moves backwards.
					if(fastProgress && !noticeWait){
						falseDownSize = falseDownSize + (count<<1);
					}
					if(falseDownSize<(fileLength*0.5)){
						trueRate = falseDownSize;						
					}else{
						trueRate = trueDownSize;
						noticeWait = true;
						fastProgress = false;
						if(trueDownSize>=falseDownSize){
							noticeWait = false;
						}
					}
					notification.tickerText = title+startDownloadText;
					
					// With an unknown length only one notification without a percent is posted;
					// setting downloadCount to 1 stops it repeating. Dividing by -1 then keeps the
					// percent branch from firing.
					if(fileLength==-1 && downloadCount==0){
						downloadCount = 1;
						notification.setLatestEventInfo(LannoToUpdateService.this, "\""+title+"\"正在下载", "", updateIntent);
						notificationManager.notify(notificationId, notification);					
					}else if(!noticeWait && (downloadCount == 0 || (int)((trueRate*100)/fileLength)-10>downloadCount)){
						downloadCount = downloadCount + 10;
						notification.setLatestEventInfo(LannoToUpdateService.this, "\""+title+"\"正在下载", downloadCount+"%", updateIntent);
						notificationManager.notify(notificationId, notification);
					}
				}
			} else {
				LannoToLog.e("adslefee SDK", "downloadUpdateFile code == 404");
				// Setting 7 sends the catch straight to the final-failure message, with no retry.
				repeatCount = 7; // not retried: reported below as after the last retry
				throw new IOException("downloadUpdateFile code == 404");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LannoToLog.d("adslefee SDK", "no v4 repeaCount:　"+repeatCount);
			// A retry posts a waiting message, then blocks this thread in 5-second sleeps until a
			// network is active. It then starts a new DownloadRunnable with the saved counters,
			// the full length and the file and link from msg.obj.
			if(repeatCount < 7){
				repeatCount = repeatCount + 1;//断点重连7次。
				boolean networkAvailable = false;
				msg.what = 1;
				msg.arg2 = 0;
				Bundle b = new Bundle();
				b.putString("faild", "\""+title+"\"下载失败，等待自动恢复下载。");  
				msg.setData(b);
				handler.sendMessage(msg);
				
				while(!networkAvailable){		
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
						
					if(isNetworkAvailable(this)){
						networkAvailable = true ;
						notification.flags |= Notification.FLAG_ONGOING_EVENT;
						notification.icon = android.R.drawable.stat_sys_download;
						new Thread(new DownloadRunnable(this, repeatCount ,downloadCount, fileLength, falseDownSize, trueDownSize,noticeWait, 
								info.getPromptInstall(), notification, updateIntent, notificationId, info.tempFile, info.saveDir, info.getCacheKey(), title, info.getDurls(), info.getRurls(), info.getIurls(), info.getPackageName())).start();
					}
				}
			}else{
				msg.what = 1;	
				msg.arg2 = 1;
				Bundle b = new Bundle();
				b.putString("faild", "\""+title+"\"下载失败");  
				msg.setData(b);
				handler.sendMessage(msg);	
			}
			// The finally block still closes the connection and streams after this return.
			return 0;
		}finally{
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return trueRate;
	}
	
	/**
	 * Formats a millisecond duration in GMT so the zone adds no offset, then drops a leading zero
	 * hour and then a zero minute. For example, 65000 gives "00时01分05秒", which becomes "01分05秒",
	 * and 5000 ends as "05秒". HH wraps at 24 hours.
	 */
	public static String formatTime(int time) {  
        SimpleDateFormat fmt = new SimpleDateFormat("HH时mm分ss秒");  
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));  
        String formatted  = fmt.format(time); 
        if(formatted.startsWith("00时")){
        	formatted = formatted.replace("00时", "");  
        }
        if(formatted.startsWith("00分")){
        	formatted = formatted.replace("00分", "");
        }
        return formatted;  
	}  
	 
	/**
	 * Follows 302 redirects by hand, one request per hop. Any other code returns the current URL
	 * as final. An empty Location or any exception returns null.
	 */
	String getRealUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(6000);
			int responseCode = conn.getResponseCode();
			LannoToLog.v("adslefee SDK", "getRealUrl responseCode "+responseCode);
			if (responseCode != 302) {
				return url;
			}
			String location = conn.getHeaderField("Location");
			if (TextUtils.isEmpty(location))
			{
				LannoToLog.w("adslefee SDK", "updateService 302 getHeaderField is null");
				return null;
			}else{
				return getRealUrl(location);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", "updateService getRealUrl  Exception ",e);
			return null;
		}
	}

	
	/**
	 * Returns false for a null context or when no network is active; otherwise it reports whether
	 * the active network is available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		 if (context != null) {
			 ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo info = cm.getActiveNetworkInfo();
			 if (info != null) {
				 return info.isAvailable() ;
			 }
		}
		return false;
	}
	
	/**
	 * 下载完成后按 promptInstall 处理：0 不处理，1 弹框确认后安装（无悬浮窗权限时直接安装），2 直接安装
	 */
	void handleDownloadedApk(File apkFile, int promptInstall){
		// A null file does nothing, and so does any promptInstall value other than 1 or 2.
		if(apkFile != null){
			switch (promptInstall) {
				case 0:
					return;
				case 1:
					if(LannoToDeviceInfo.isPermission(LannoToUpdateService.this, "android.permission.SYSTEM_ALERT_WINDOW")){
						AlertDialog.Builder builder = new AlertDialog.Builder(LannoToUpdateService.this);
						builder.setMessage("下载完成，确定安装吗?").setTitle("提示").setPositiveButton("确认", new InstallClickListener(LannoToUpdateService.this, apkFile)).setNegativeButton("取消", new CancelClickListener(LannoToUpdateService.this));
						AlertDialog dialog = builder.create();
						// Service 中没有 Activity 窗口，以系统弹窗显示
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						dialog.show();
						return;
					}
					installApk(apkFile);
					return;
				case 2:
					installApk(apkFile);
					break;
				default:
					break;
			}
		}
	}

}
