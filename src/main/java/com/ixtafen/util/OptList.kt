package com.ixtafen.util

/**
 * ArrayList that adds opt(index), a bounds-checked get returning null instead of throwing.
 */
open class OptList<T> : ArrayList<T> {

    override val size: Int get() = super.size

    constructor() : super()

    constructor(capacity: Int) : super(capacity)

    constructor(elements: Collection<T>) : super(elements)

    /** Returns the element at [index], or null when the index is out of range. */
    fun opt(index: Int) = if (index in 0 until size) get(index) else null

    override fun removeAt(index: Int) = super.removeAt(index)

}
