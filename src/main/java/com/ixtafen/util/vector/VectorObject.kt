/*
 * Tracks reusable wrappers for one class: getFreeVector marks and returns a free one, free clears
 * the flag of the wrapper holding an equal instance, and addVector appends to a lazily created
 * list.
 */
package com.ixtafen.util.vector

import java.util.ArrayList

// Holds one primary vector plus an overflow list of further vectors for the same class.
class VectorObject<out T>(value: T) {

	private val vector = Vector(value)
	private var list: ArrayList<Vector<@UnsafeVariance T>>? = null

	fun addVector(value: @UnsafeVariance T) {
		val vector = Vector(value)
		return addVector(vector)
	}

	fun free(value: Any) {
		if (value != vector.instance) {
			(list?.firstOrNull { value == it.instance })?.free()
			return
		}
		vector.free()
	}

	fun getFreeVector(): Vector<T>? {
		var result: Vector<T>? = null
		// The primary wrapper is reused first; the list is searched only while it is taken, and
		// null means none is free.
		if (vector.allocated) {
			val vector = list?.firstOrNull { !it.allocated }
			if (vector != null) {
				vector.allocate()
				result = vector
			}
		} else {
			vector.allocate()
			result = vector
		}
		return result
	}

	fun addVector(vector: Vector<@UnsafeVariance T>) {
		var list = list
		if (list == null) {
			list = ArrayList()
		}
		if (list.isEmpty()) {
			this.list = list
		}
		list.add(vector)
	}
}
