/*
 * Runs work on two fixed-size thread pools, each fed by its own priority queue ordered by
 * PriorityComparator. The slow pool takes network tasks and the quick pool takes local ones. The
 * static companion methods wrap a Runnable in a PriorityRunnable, marked as a network request for
 * the net pool, and submit it to one shared instance. Core size equals maximum size and the queues
 * are unbounded, so neither pool grows past its core threads. Extra tasks wait in the queue by
 * priority, and idle threads are not timed out.
 */
package com.ixtafen.img_loader.thread

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

class ThreadPoolHelper {

    private val mSlowThreadPool: ThreadPoolExecutor
    private val mQuickThreadPool: ThreadPoolExecutor

    init {
        val availableProcessors = Runtime.getRuntime().availableProcessors()
        // 128 is only the starting capacity; the queue grows, so execute never rejects a task for
        // being full.
        val queue = PriorityBlockingQueue<Runnable>(128, PriorityComparator())
        val queue1 = PriorityBlockingQueue<Runnable>(128, PriorityComparator())
        // 核心线程数
        mSlowThreadPool = ThreadPoolExecutor(availableProcessors * 2, availableProcessors * 2,
                10L, TimeUnit.SECONDS,
                queue, NamedThreadFactory("STP"))
        mQuickThreadPool = ThreadPoolExecutor(availableProcessors + 1, availableProcessors + 1,
                1L, TimeUnit.SECONDS,
                queue1, NamedThreadFactory("QTP"))
    }

    fun executeNetTask(runnable: PriorityRunnable) {
        // After shutdown, tasks are dropped without an error.
        if (!mSlowThreadPool.isShutdown) {
            mSlowThreadPool.execute(runnable)
        }
    }

    fun executeTask(runnable: PriorityRunnable) {
        if (!mQuickThreadPool.isShutdown) {
            mQuickThreadPool.execute(runnable)
        }
    }

    private class NamedThreadFactory(name: String) : ThreadFactory {
        private val group: ThreadGroup
        private val threadNumber = AtomicInteger(1)
        private val threadName: String

        init {
            val s = System.getSecurityManager()
            // Uses the security manager's group if there is one, otherwise the group of the thread
            // that creates the factory.
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
            this.threadName = name
        }

        override fun newThread(r: Runnable): Thread {
            // This gives names such as "STP-1". A stack size of 0 means the platform default.
            val t = Thread(group, r, threadName + "-" + threadNumber.getAndIncrement(), 0)
            // Threads take their daemon flag and priority from the creating thread, so both are
            // reset here.
            if (t.isDaemon) {
                t.isDaemon = false
            }
            if (t.priority != Thread.NORM_PRIORITY) {
                t.priority = Thread.NORM_PRIORITY
            }
            return t
        }
    }

    companion object {
        /**
         * Created when the companion is first used. ThreadPoolExecutor starts each thread only
         * when a task arrives.
         */
        private val sThreadPoolHelper = ThreadPoolHelper()

        @JvmStatic
        fun executeNetTask(runnable: Runnable, priority: Priority) {
            sThreadPoolHelper.executeNetTask(PriorityRunnable(null, priority, runnable, true))
        }

        @JvmStatic
        fun executeTask(runnable: Runnable, priority: Priority = Priority.RUN_NOW) {
            sThreadPoolHelper.executeTask(PriorityRunnable(null, priority, runnable))
        }

        @JvmStatic
        fun executeNetTask(runnable: Runnable, name: String, priority: Priority) {
            sThreadPoolHelper.executeNetTask(PriorityRunnable(name, priority,runnable, true))
        }

        @JvmStatic
        fun executeTask(runnable: Runnable, name: String, priority: Priority = Priority.RUN_NOW) {
            sThreadPoolHelper.executeTask(PriorityRunnable(name, priority, runnable))
        }
    }
}
