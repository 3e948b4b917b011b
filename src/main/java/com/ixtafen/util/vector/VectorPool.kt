/*
 * Keeps one VectorObject per exact runtime class, so free looks up value.javaClass and subclass
 * instances are tracked apart.
 */
package com.ixtafen.util.vector

import java.util.HashMap

object VectorPool {

	private val pool = HashMap<Class<*>, VectorObject<*>>()

	@JvmStatic
	fun <T : Any> allocate(cls: Class<T>): Vector<T>? {
		@Suppress("UNCHECKED_CAST")
		val vectorObject = pool[cls] as VectorObject<T>?
		return vectorObject?.getFreeVector()
	}

	@JvmStatic
	fun <T : Any> allocate(cls: Class<T>, initializer: () -> T): Vector<T> {
		@Suppress("UNCHECKED_CAST")
		val vectorObject = pool[cls] as VectorObject<T>?
		return if (vectorObject == null) {
			val vector = Vector(initializer.invoke())
			pool[cls] = VectorObject(vector)
			vector
		} else vectorObject.getFreeVector() ?: run {
			val vector = Vector(initializer.invoke())
			vectorObject.addVector(vector)
			vector
		}
	}

	@JvmStatic
	fun free(value: Any) {
		val cls = value.javaClass
		// Values of a class never allocated are ignored.
		val vectorObject = pool[cls] ?: return
		vectorObject.free(value)
	}
}
