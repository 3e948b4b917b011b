/*
 * Keeps an ArrayList that reports its changes to registered OnListChangeListener objects. Each
 * mutating override calls the superclass first, then builds a listener callback and passes it to
 * notifyListeners. notifyListeners copies the listener set and hands the batch to
 * NotifierHandler.post. Positions and emptiness are read before the change, so inserting into an
 * empty list also sends onNotEmpty, and a removal that leaves it empty sends onEmpty.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.ixtafen.notifier.NotifierHandler
import com.ixtafen.notifier.OnListChangeListener

class NotifyList<T> : ArrayList<T>() {
    /**
     * Being a set, registering the same listener twice keeps one entry; the posted block reads it
     * again to skip listeners removed after posting.
     */
    private val listeners = HashSet<OnListChangeListener<T>>()

    private fun notifyListeners(notify: Boolean = true, call: (OnListChangeListener<T>.() -> Unit)) {
        // With no listeners nothing is posted; the notify flag goes to NotifierHandler.post
        // unchanged.
        if (!hasListeners()) {
            return
        }
        // Work on a snapshot and skip listeners that were removed before the call runs
        val temp = HashSet<OnListChangeListener<T>>()
        temp.addAll(listeners)
        NotifierHandler.post(notify) {
            for (i in temp) {
                if (listeners.contains(i)) {
                    call.invoke(i)
                }
            }
        }
    }

    override fun add(element: T): Boolean {
        val empty = isEmpty()
        // The new element's index is the size before super.add: in a list of size 3 it is reported
        // as onItemInserted(3, element).
        val count = size
        val r = super.add(element)
        notifyListeners {
            onItemInserted(count, element)
            if (empty) {
                onNotEmpty()
            }
        }
        return r
    }

    override fun addAll(elements: Collection<T>): Boolean {
        // An empty collection returns false without changing the list or notifying.
        if (elements.isEmpty()) {
            return false
        }
        val empty = isEmpty()
        // With size 3 and two elements added, listeners get onItemRangeInserted(3, 2).
        val count = size
        val r = super.addAll(elements)
        if (r) {
            notifyListeners {
                onItemRangeInserted(count, elements.size)
                if (empty) {
                    onNotEmpty()
                }
            }
        }
        return r
    }

    fun addListener(listener: OnListChangeListener<T>) {
        listeners.add(listener)
    }

    fun addWithoutNotify(element: T) {
        super.add(element)
    }

    override val size: Int
        get() = super.size

    fun hasListener(listener: OnListChangeListener<T>): Boolean {
        return listeners.contains(listener)
    }

    protected fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }

    fun move(
        from: Int,
        to: Int,
        value: T? = null
    ) {
        if (from == to) {
            return
        }
        // These calls go through the notifying overrides, so listeners see a removal and an
        // insertion before onItemMoved; a non-null value is inserted at the new position instead
        // of the removed element.
        val removed = removeAt(from)
        add(to, value ?: removed)
        notifyListeners {
            onItemMoved(from, to)
        }
    }

    fun notifyAllData() {
        notifyListeners {
            onUpdateAll()
        }
    }

    override fun removeAt(index: Int): T {
        val result: T = super.removeAt(index)
        notifyListeners {
            onItemRemoved(index)
            // isEmpty is checked when the posted block runs, not when removeAt returns.
            if (isEmpty()) {
                onEmpty()
            }
        }
        return result
    }

    fun removeListener(listener: OnListChangeListener<T>) {
        listeners.remove(listener)
    }

    override operator fun set(index: Int, element: T): T {
        val empty = isEmpty()
        // If the same reference is already stored, the slot is left as is and returned as the old
        // value, yet onItemChanged is still sent.
        val old = if (get(index) === element) element else super.set(index, element)
        notifyListeners {
            onItemChanged(index, element)
            if (empty) {
                onNotEmpty()
            }
        }
        return old
    }

    override fun remove(element: T): Boolean {
        // indexOf finds the first equal element, the one super.remove deletes, so removing a from
        // [a, b, a] reports index 0.
        val index = super.indexOf(element)
        var result = false
        if (index >= 0) {
            result = super.remove(element)
            if (result) {
                notifyListeners {
                    onItemRemoved(index)
                    if (isEmpty()) {
                        onEmpty()
                    }
                }
            }
        }
        return result
    }

    override fun add(index: Int, element: T) {
        val empty = isEmpty()
        super.add(index, element)
        notifyListeners {
            onItemInserted(index, element)
            if (empty) {
                onNotEmpty()
            }
        }
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        if (elements.isEmpty()) {
            return false
        }
        val empty = isEmpty()
        val r = super.addAll(index, elements)
        if (r) {
            notifyListeners {
                onItemRangeInserted(index, elements.size)
                if (empty) {
                    onNotEmpty()
                }
            }
        }
        return r
    }
}
