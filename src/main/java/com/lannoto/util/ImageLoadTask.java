/*
 * Background job submitted by AsyncImageLoader.load. It downloads the URL, caches the drawable
 * under it as a soft reference, and posts an ImageDeliveryTask carrying the callback to the
 * loader's main-thread handler. A download failure is rethrown wrapped, so nothing is cached or
 * posted and the exception stays in the executor's Future.
 */
package com.lannoto.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

final class ImageLoadTask implements Runnable {

    private final DrawableLoadCallback callback;
    private AsyncImageLoader loader;
    private final String url;

    ImageLoadTask(AsyncImageLoader loader, String url, DrawableLoadCallback callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    public final void run() {
        try {
            Drawable drawable = AsyncImageLoader.downloadDrawable(this.url);
            // Caching before posting means any load call made after this point gets the drawable
            // directly.
            AsyncImageLoader.imageCache.put(this.url, new SoftReference<Drawable>(drawable));
            this.loader.handler.post(new ImageDeliveryTask(this, this.callback, drawable));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
