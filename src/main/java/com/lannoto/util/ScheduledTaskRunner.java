/*
 * Wraps a two-thread scheduled executor: schedule queues a one-shot delayed task, shutdown lets
 * queued work finish, and forceShutdown stops it. schedule returns false on success and true when
 * the task could not be queued.
 */
package com.lannoto.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务执行器
 */
public final class ScheduledTaskRunner {

    private ScheduledExecutorService executor = null;

    public ScheduledTaskRunner() {
        executor = Executors.newScheduledThreadPool(2);
    }

    /**
     * e.g. after shutdown, isShutdown is true, so the call logs and returns true without
     * scheduling; a RejectedExecutionException from schedule also ends in true.
     */
    public final boolean schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        try {
            if (executor != null && !executor.isShutdown()) {
                executor.schedule(runnable, delay, timeUnit);
                return false;
            }
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "adslefeeScheduledExecutorService err:" + e);
        }
        LannoToLog.e("adslefee SDK", "scheduler is null or isShutdown");
        return true;
    }

    public final void shutdown() {
        try {
            if (executor == null) {
                return;
            }
            // By default the executor still runs delayed tasks that were already scheduled.
            executor.shutdown();
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "adslefeeScheduledExecutorService err:" + e);
        }
    }

    public final void forceShutdown() {
        try {
            if (executor == null) {
                return;
            }
            // Cancels waiting tasks and interrupts running ones; the returned list of tasks that
            // never ran is discarded.
            executor.shutdownNow();
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "adslefeeScheduledExecutorService err:" + e);
        }
    }
}
