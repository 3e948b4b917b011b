/*
 * Orders queued work so PriorityTask instances always come before any other Runnable.
 */
package executor

import java.util.Comparator

class PriorityComparator : Comparator<Runnable> {
    override fun compare(o1: Runnable, o2: Runnable): Int {
        return if (o1 is PriorityTask) {
            o1.compareOrder(o2)
        } else if (o2 is PriorityTask) {
            1
        } else {
            0
        }
    }
}
