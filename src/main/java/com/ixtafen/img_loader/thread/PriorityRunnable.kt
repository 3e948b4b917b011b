/*
 * Wraps a Runnable with a priority, creation time and name so PriorityComparator can order it,
 * then logs how long it ran.
 */
package com.ixtafen.img_loader.thread

import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.util.LogUtil

class PriorityRunnable(private val name: String?, private val priority: Priority, private val runnable: Runnable, private val networkRequest: Boolean = false) : Runnable {

    private val time = System.currentTimeMillis()

    fun compare(o: Any): Int {
        return if (o is PriorityRunnable) {
            if (o.priority != priority) {
                // A larger value sorts first: this 3 against 1 gives -2.
                o.priority.value - priority.value
            } else {
                (if(priority.order) time - o.time else o.time - time).toInt()
            }
        } else -1
    }

    fun getName(): String {
        return name ?: runnable::class.java.simpleName
    }

    override fun run() {
        val ms = if (LogUtil.logEnable) System.currentTimeMillis() else 0L
        runnable.run()
        Log.i?.apply {
            val duration = System.currentTimeMillis() - ms
            when {
                // Local tasks over 5000 ms are logged as errors, and times are shown in whole
                // seconds.
                duration > 5000 && !networkRequest -> error("占用超时", duration / 1000, runnable)
                networkRequest -> info("网络用时", duration / 1000, runnable)
                else -> info("本地用时", duration / 1000, runnable)
            }
        }
    }

    companion object {
        private val Log = LogHelper("ThreadLog", "线程")
    }

}
