/*
 * Runs AsyncTask work on one executor shared by every MultiTask instead of AsyncTask's default
 * executor. executeTask creates it lazily, or setupExecutor creates it directly. Pool sizes follow
 * the core count: with 4 processors there are 5 core threads and at most 7, and idle extra threads
 * end after 10 seconds.
 */
package com.evnelia.app.cross.stitch.album;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MultiTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT + 3;
    private static final int KEEP_ALIVE_SECONDS = 10;
    /**
     * Bounded at 1024 waiting tasks. ThreadPoolExecutor adds threads beyond the core size only
     * once this queue is full, and rejects tasks when it is full and the pool is at its maximum.
     */
    private static final BlockingQueue poolQueue = new LinkedBlockingQueue(1024);
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AlxMultiTask #" + threadNumber.getAndIncrement());
            // Threads are named with a counter starting at 1 and run at minimum priority.
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };
    public static Executor THREAD_POOL_EXECUTOR = null;

    public static void setupExecutor() {
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, poolQueue, THREAD_FACTORY);
    }

    // runs the task on the shared pool, creating it on first use
    public void executeTask(Object ... params) {
        if (THREAD_POOL_EXECUTOR == null) {
            setupExecutor();
        }
        super.executeOnExecutor(THREAD_POOL_EXECUTOR, (Params[]) params);
    }

}
