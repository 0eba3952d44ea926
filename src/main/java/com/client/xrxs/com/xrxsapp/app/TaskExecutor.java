/*
 * Provides one shared thread pool sized from the processor count, which the application hands to
 * the image loader for its tasks.
 */
package com.client.xrxs.com.xrxsapp.app;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * Example with 4 processors: 5 core threads and at most 9. Threads above the core count are
     * created only when the 128-slot queue is full, and they exit after 1 second idle.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "MyExecutor #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(128);

    /**
     * In that example, once 9 threads are busy and 128 tasks are queued, a new task evicts the
     * oldest queued task instead of being rejected. Threads are named "MyExecutor #1", "MyExecutor
     * #2" and so on.
     */
    public static final Executor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, WORK_QUEUE,
            THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());
}
