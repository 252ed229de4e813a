/*
 * Passes the IBinder from a bound-service callback to a waiting thread through a one-slot blocking
 * queue: onServiceConnected puts it, and takeBinder blocks until it arrives. takeBinder may be
 * called once per instance; a second call throws IllegalStateException, rethrown like any other
 * failure.
 */
package com.lannoto.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class BinderConnection implements ServiceConnection {
    /**
     * Capacity 1, so a second onServiceConnected before the first binder is taken blocks its put.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue;
    private boolean taken;

    BinderConnection() {
        this.taken = false;
        this.binderQueue = new LinkedBlockingQueue<IBinder>(1);
    }

    public final void onServiceDisconnected(ComponentName componentName) {
    }

    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        try {
            // An interrupt here is swallowed, leaving the queue empty so takeBinder keeps waiting.
            this.binderQueue.put(binder);
        } catch (InterruptedException e) {
        }
    }

    public final IBinder takeBinder() {
        try {
            if (this.taken) {
                throw new IllegalStateException();
            }
            this.taken = true;
            // Waits with no timeout; an interrupt surfaces as InterruptedException rethrown
            // unchecked.
            return this.binderQueue.take();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
