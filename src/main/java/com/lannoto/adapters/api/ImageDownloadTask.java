package com.lannoto.adapters.api;

/**
 * 开屏图片缓存类: saves the bean's image under the adapter's prefs name, the file that
 * SplashAdView.loadBitmapFromCache reads on the next show.
 */
final class ImageDownloadTask implements Runnable {

	private LannoToSplashAdapter adapter;

	ImageDownloadTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.downloadImage(adapter.bean.getMurl(), adapter.configCenter.getAppid() + "lefee" + adapter.rationKey);
	}

}
