/*
 * Uses PriorityRunnable.compare; plain runnables sort after PriorityRunnables.
 */
package com.ixtafen.img_loader.thread

class PriorityComparator : Comparator<Runnable> {

    override fun compare(o1: Runnable, o2: Runnable): Int {
        return (o1 as? PriorityRunnable)?.compare(o2) ?: if (o2 is PriorityRunnable) 1 else 0
    }
}
