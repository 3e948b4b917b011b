/*
 * Runs background work on two fixed-size thread pools held by one shared instance: network tasks
 * go to the primary pool and local tasks to the secondary pool. Each companion helper wraps the
 * Runnable in a PriorityTask, with the network flag set only for the primary pool. Both pool
 * queues therefore order waiting work through PriorityComparator. A submission made after a pool
 * has shut down is dropped without error.
 */
package executor

import com.ixtafen.img_loader.thread.Priority
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal class TaskExecutor {

    companion object {
        /**
         * The instance is created eagerly when the companion initializes, so both pools exist
         * before the first submit.
         */
        private val instance = TaskExecutor()

        @JvmStatic
        fun getInstance(): TaskExecutor {
            return instance
        }

        @JvmStatic
        fun executeNetwork(runnable: Runnable, priority: Priority) {
            enqueueNetwork(runnable, priority)
        }

        @JvmStatic
        fun executeLocal(runnable: Runnable, priority: Priority) {
            enqueueLocal(runnable, priority)
        }

        fun enqueueNetwork(runnable: Runnable, priority: Priority) {
            getInstance().submitPrimary(PriorityTask(null, priority, runnable, true))
        }

        fun enqueueNamedNetwork(runnable: Runnable, name: String, priority: Priority) {
            getInstance().submitPrimary(PriorityTask(name, priority, runnable, true))
        }

        /**
         * Local work defaults to RUN_NOW when no priority is given, while network helpers always
         * require one.
         */
        fun enqueueLocal(runnable: Runnable, priority: Priority = Priority.RUN_NOW) {
            getInstance().submitSecondary(PriorityTask(null, priority, runnable))
        }

        fun enqueueNamedLocal(runnable: Runnable, name: String, priority: Priority) {
            getInstance().submitSecondary(PriorityTask(name, priority, runnable))
        }
    }

    private val primaryPool: ThreadPoolExecutor
    private val secondaryPool: ThreadPoolExecutor

    init {
        val coreCount = Runtime.getRuntime().availableProcessors()
        // Capacity 128 is only the initial size. The priority queue grows as needed, so a full
        // queue never rejects work and no pool grows past its core size.
        val primaryQueue = PriorityBlockingQueue<Runnable>(128, PriorityComparator())
        val secondaryQueue = PriorityBlockingQueue<Runnable>(128, PriorityComparator())
        // The network pool starts from half the cores and the local pool from all of them. Both
        // sizes pass through coerceAtLeast(2).
        val primarySize = coreCount / 2

        primaryPool = ThreadPoolExecutor(
            primarySize.coerceAtLeast(2),
            primarySize.coerceAtLeast(2),
            3,
            TimeUnit.SECONDS,
            primaryQueue,
            NamedThreadFactory("STP")
        )

        secondaryPool = ThreadPoolExecutor(
            coreCount.coerceAtLeast(2),
            coreCount.coerceAtLeast(2),
            1,
            TimeUnit.SECONDS,
            secondaryQueue,
            NamedThreadFactory("QTP")
        )
    }

    internal fun submitPrimary(runnable: PriorityTask) {
        // Until all core threads exist, execute hands each task straight to a new thread. Priority
        // ordering therefore only affects tasks that wait in the queue.
        if (!primaryPool.isShutdown) primaryPool.execute(runnable)
    }

    internal fun submitSecondary(runnable: PriorityTask) {
        if (!secondaryPool.isShutdown) secondaryPool.execute(runnable)
    }

    private class NamedThreadFactory(name: String) : ThreadFactory {

        /**
         * Uses the security manager's thread group when one is installed; otherwise it uses the
         * group of the thread constructing the factory.
         */
        private val group: ThreadGroup = System.getSecurityManager().let { securityManager ->
            if (securityManager != null) securityManager.threadGroup else Thread.currentThread().threadGroup as ThreadGroup
        }
        private val threadNumber: AtomicInteger = AtomicInteger(1)
        private val prefix = name
        override fun newThread(r: Runnable): Thread {
            // Threads are named prefix-1, prefix-2 and so on, counted per factory. Each is made
            // non-daemon with priority 5, the middle of the 1 to 10 range.
            return Thread(group, r, "$prefix-${threadNumber.getAndIncrement()}", 0L).apply {
                if (isDaemon) {
                    isDaemon = false
                }
                if (priority != Thread.MAX_PRIORITY / 2) {
                    priority = Thread.MAX_PRIORITY / 2
                }
            }
        }
    }
}
