/*
 * Downloads the splash ad's image from the bean's murl into the image cache, keyed by the
 * adapter's ad type and appid and the bean's adid, then logs completion.
 */
package com.lannoto.adapters.api;

import com.lannoto.util.LannoToLog;
import com.lannoto.util.ImageCacheUtil;

/**
 * 开屏html展示时html与图片缓存类
 */
final class HtmlCacheTask implements Runnable {

	private LannoToSplashAdapter adapter;

	HtmlCacheTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		ImageCacheUtil.downloadImage(adapter.activity,adapter.configCenter.getAdType(),adapter.configCenter.getAppid(), adapter.bean.getMurl(), adapter.bean.getAdid());
		LannoToLog.d("adslefee SDK", "开屏html类型 缓存完成");
	}

}
