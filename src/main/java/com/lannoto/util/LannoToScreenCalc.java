/*
 * Screen measurement helpers: a display density cached after the first lookup, pixel scaling by a
 * density, screen size with the short side first, orientation, and an image size bucket of 1 to 3
 * chosen by DPI. getDensity keeps its value in a static field, while getWidthAndHeight and
 * getPngSize recompute on every call.
 */
package com.lannoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class LannoToScreenCalc {

	/** 缓存的屏幕密度 */
	private static double density = -1;

	public static double getDensity(Activity context) {
		// -1 means not yet read; a failed lookup caches 1, so later calls never retry.
		if (density == -1) {
			try {
				DisplayMetrics metrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				density = metrics.density;
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "get density error", e);
				density = 1;
			}
		}
		return density;
	}

	/**
	 * 按密度换算像素
	 * 
	 * @param pixel
	 * @param density
	 * @return
	 */
	public static int convertToScreenPixels(int pixel, double density) {
		return (int) convertToScreenPixels((double) pixel, density);
	}

	public static double convertToScreenPixels(double pixel, double density) {

		// A density of 0 or less leaves the value unscaled. At 1.5, 10 px gives 15.0, and the int
		// overload truncates 3 px to 4 rather than 4.5.
		return (density > 0.0 ? pixel * density : pixel);
	}

	/** 获取屏幕的宽度和高度，存入数组 */
	private static int[] screenSize = null;

	public static int[] getWidthAndHeight(Context context) {
		WindowManager windowManager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		// Short side first whatever the orientation, so a 1920x1080 landscape display gives {1080,
		// 1920}.
		if (height > width) {
			screenSize = new int[] { width, height };
		} else {
			screenSize = new int[] { height, width };
		}

		return screenSize;
	}

	/** 判断屏幕是否横屏 */
	public static boolean getScreenIsHorizontal(Context context) {
		int orientation = context.getResources()
				.getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return false;// 竖屏
		} else {
			// Any value other than portrait, including undefined, counts as horizontal.
			return true;
		}
	}

	private static int pngSize = -1;

	/** 获得DPI */
	public static int getDPI(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	/**
	 * 获得png图片大小
	 * 
	 * @param context
	 * @return
	 */
	public static int getPngSize(Activity context) {
		int dpi = getDPI(context);
		// Example: 120 dpi gives 1, 160 gives 2, and 240 gives 3.
		if (dpi <= 120) {
			pngSize = 1;
		} else if (dpi <= 160) {
			pngSize = 2;
		} else {
			pngSize = 3;
		}
		return pngSize;
	}
}
