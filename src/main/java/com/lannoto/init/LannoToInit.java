/*
 * Starts the init request chain for an activity. The constructor registers the lingtui database
 * helper with DatabaseManager, opens the "init_demo" preferences and starts an InitRequestTask
 * thread. The Timer and TimerTask are static, so all instances share them. Each request run
 * rebuilds the timer and schedules a ThirtyMinutesRefreshTask after refreshMinutes minutes, and
 * clearThread cancels both.
 */
package com.lannoto.init;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LannoToInit {

	
	private static Timer refreshTimer; // 定时器
	private static TimerTask refreshTimerTask; // 定时任务
	/**
	 * Delay between refreshes, in minutes, until a reply supplies rt. For example, rt 30 gives 30
	 * * 60 * 1000 = 1,800,000 ms.
	 */
	public int refreshMinutes = 1;
	public WeakReference<Activity> activityReference;
	private LingtuiDbHelper dbHelper;
	SharedPreferences preferences;
	String initResponse = "";

	public LannoToInit(Activity activity) {
		Handler handler = new Handler(Looper.getMainLooper());
		dbHelper = new LingtuiDbHelper(activity);
		DatabaseManager.initialize(dbHelper);
		preferences = activity.getSharedPreferences("init_demo", 0);
		activityReference = new WeakReference<Activity>(activity);
		new Thread(new InitRequestTask(this)).start();
	}

	/**
	 * count(*) always returns exactly one row, so moveToFirst lands on a valid row.
	 */
	public static long countLingtuiRows(SQLiteDatabase database) {
		Cursor cursor = database.rawQuery("select count(*) from " + "lingtui",
				null);
		cursor.moveToFirst();
		long result = cursor.getLong(0);
		cursor.close();
		return result;
	}

	final TimerTask createRefreshTask() {
		LannoToLog.d("adslefee SDK", "init initThirtyMinutesRefreshTimerTask");
		// Cancels the previously created task so that only the newest one is pending.
		if (refreshTimerTask != null) {
			cancelRefreshTask();
			refreshTimerTask = null;
		}
		// 创建定时任务
		refreshTimerTask = new ThirtyMinutesRefreshTask(this);
		return refreshTimerTask;
	}

	
	
	final void scheduleRefresh() {
		// 启动定时器
		LannoToLog.d("adslefee SDK", "init startThirtyMinutesRefreshTimer");
		// Does nothing after clearThread has removed the timer. Timer.schedule throws if the timer
		// has been cancelled; that exception is caught and logged here.
		if (refreshTimer != null) {
			try {
				// 开启定时器
				refreshTimer.schedule(createRefreshTask(), refreshMinutes * 60
						* 1000);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	// 定时刷新
	static void initRefreshTimer() {
		// 如果存在旧的定时器就销毁
		LannoToLog.d("adslefee SDK", "init initThirtyMinutesRefreshTimer");
		// A cancelled Timer cannot accept new tasks, so a new Timer replaces it.
		if (refreshTimer != null) {
			cancelRefreshTimer();
			refreshTimer = null;
		}

		refreshTimer = new Timer();
	}

	private static void cancelRefreshTimer() {
		try {
			if (refreshTimer == null) {
				return;
			}
			refreshTimer.cancel();
		} catch (Exception e) {

		}
	}

	

	private static void cancelRefreshTask() {
		try {
			if (refreshTimerTask == null) {
				return;
			}
			refreshTimerTask.cancel();
		} catch (Exception e) {

		}
	}

	/**
	 * Static, so it stops refreshing for every instance. A request thread that is already running
	 * will create a new timer when it finishes.
	 */
	public static void clearThread() {

		LannoToLog.d("adslefee SDK", "initof Thread Is Cleaning");

		// 销毁定时刷新
		LannoToLog.e("adslefee SDK", "init  destroyThirtyMinutesRefresh");
		if (refreshTimerTask != null) {
			cancelRefreshTask();
			refreshTimerTask = null;
		}
		if (refreshTimer != null) {
			cancelRefreshTimer();
			refreshTimer = null;
		}
	}

}
