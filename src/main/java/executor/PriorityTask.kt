/*
 * Wraps a Runnable with a priority, a creation time and a network flag so that queues can order
 * it. After the work finishes, it logs how long it ran.
 */
package executor

import com.ixtafen.debugger.util.DebugLogger
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.util.AppLog

internal class PriorityTask(
    private val name: String?,
    private val priority: Priority,
    private val task: Runnable,
    private val network: Boolean = false
) : Runnable {

    companion object {
        private val logger = DebugLogger("ThreadLog", "线程")
    }

    private val createdAt = System.currentTimeMillis()

    // Differing priorities order by value; equal ones by creation time, direction set by the priority
    fun compareOrder(other: Any): Int {
        if (other !is PriorityTask) return -1

        return if (other.priority != priority) {
            // A higher value runs first. For example, this task at 5 against another at 3 gives 3
            // - 5 = -2, which places this task ahead.
            other.priority.value - priority.value
        } else {
            (if (priority.order) {
                createdAt - other.createdAt
            } else {
                other.createdAt - createdAt
            }).toInt()
        }
    }

    override fun run() {
        val start = if (AppLog.isEnabled()) System.currentTimeMillis() else 0L
        task.run()
        // Logging happens only when createLogger returns non-null, and durations are reported in
        // whole seconds.
        logger.createLogger()?.apply {
            val duration = System.currentTimeMillis() - start
            // Local tasks that run over five seconds are logged as errors; network tasks never
            // are, however long they take.
            if (duration > 5000 && !network) {
                error("占用超时", duration / 1000, task)
            } else if (network) {
                info("网络用时", duration / 1000, task)
            } else {
                info("本地用时", duration / 1000, task)
            }
        }
    }
}
