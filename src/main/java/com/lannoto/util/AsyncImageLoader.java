/*
 * Loads remote drawables through a process-wide soft-reference cache and a shared cached thread
 * pool, and reads the device advertising ID by binding to the Google Play services identifier
 * service. load either returns a cached drawable at once or submits an ImageLoadTask. That task
 * calls downloadDrawable, stores the result in imageCache and posts it through handler.
 * getAdvertisingInfo blocks on a BinderConnection until the service answers, so it must run off
 * the main thread.
 */
package com.lannoto.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads drawables off the calling thread; finished images reach the caller by a post to handler,
 * which runs on the main thread.
 */
public class AsyncImageLoader {
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all loader instances; soft references let the garbage collector reclaim drawables
     * under memory pressure, after which load downloads the URL again.
     */
    static final Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Returns the cached drawable while its soft reference is live; otherwise returns null and the
     * image arrives later through callback on the main thread. Calls for the same URL made before
     * the first download finishes each submit another task, since the cache is filled only after a
     * download.
     */
    public final Drawable load(String imageUrl, DrawableLoadCallback callback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                return softReference.get();
            }
        } else {
            imageCache.remove(imageUrl);
        }
        executor.submit(new ImageLoadTask(this, imageUrl, callback));
        return null;
    }

    protected static Drawable downloadDrawable(String imageUrl) {
        try {
            URLConnection urlConnection = new URL(imageUrl).openConnection();
            // Both timeouts are 30 seconds; a timeout or any other failure is wrapped below, so it
            // surfaces on the pool thread and the callback never runs.
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);
            return Drawable.createFromStream(urlConnection.getInputStream(), "image.png");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static AdIdInfo getAdvertisingInfo(Context context) {
        // onServiceConnected is delivered on the main looper, so waiting for the binder on the
        // main thread would block forever; this check fails fast instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the Play Store package is absent; the catch below
            // rethrows it unchecked.
            pm.getPackageInfo("com.android.vending", 0);
            BinderConnection connection = new BinderConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // takeBinder blocks until onServiceConnected hands over the binder.
                    AdvertisingIdProvider advertisingInterface = new AdvertisingIdProvider(connection.takeBinder());
                    return new AdIdInfo(advertisingInterface.getId(), advertisingInterface.isLimitAdTrackingEnabled(true));
                } finally {
                    // Unbinding in finally releases the service connection even when reading the
                    // ID throws.
                    context.unbindService(connection);
                }
            }
            // Reached only when bindService returns false.
            throw new IOException("Google Play connection failed");
        } catch (Throwable e) {
            // Any failure, checked or not, leaves as the original throwable although the method
            // declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
