package com.lannoto.util;

/** 广告大小参数类 */
public class LannoToSize {
	/** 默认横幅广告大小参数 */
	public static final int adslefeeBanner = 0;

	/** 中等横幅广告大小参数 */
	public static final int adslefeeMediumBanner = 1;

	/** 大横幅广告大小参数 */
	public static final int adslefeeLargerBanner = 2;
	/** 屏幕自适应广告大小参数 */
	public static final int adslefeeAutomaticScreen = 3;
}
