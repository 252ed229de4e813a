package com.lannoto.util;

import android.graphics.drawable.Drawable;

/**
 * Hands a downloaded drawable to the callback on the loader's handler thread.
 */
final class ImageDeliveryTask implements Runnable {
	private final ImageLoadTask task;
	private final DrawableLoadCallback callback;
	private final Drawable drawable;

	ImageDeliveryTask(ImageLoadTask task, DrawableLoadCallback callback, Drawable drawable) {
		this.task = task;
		this.callback = callback;
		this.drawable = drawable;
	}

	public final void run() {
		if (callback != null) {
			callback.onDrawableLoaded(drawable);
		}
	}
}
