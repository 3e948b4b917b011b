/*
 * Keeps the debugger's named groups in two parallel lists, where a key's position in keys is its
 * group's position in _values. add and set write only while enable is true, while lookups read
 * regardless. enable starts from a system property; when that is false the getter reads a stored
 * flag from the "debugger_info" preferences once they exist, and setting it writes the flag back
 * there. values exposes the groups only while activated is true.
 */
package com.ixtafen.debugger

import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.others.DebuggerValueHandler
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.TStatePool
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.pool.handler.ValueHandler

object DebuggerDataManager {
  internal var activated: Boolean = false

  var POOL: TStatePool<String, Any> = object : TStatePool<String, Any>() {
    override fun onCreateStateValue(key: String): ValueHandler<String, Any> {
      return DebuggerValueHandler()
    }
  }
  private var loaded = false
  /**
   * The comparison makes the starting flag true only when the property reads as true.
   */
  var enable = StatePool.getSystemProp("debug.ixtafen.debugger").asBoolean() == true
    get() {
      // The stored flag is read once, as soon as the preferences are available
      if (!field && !loaded) {
        // If the preferences are not available yet, loaded stays false and the next read tries
        // again.
        SpfHelper.getSpf("debugger_info")?.let {
          field = it.getBoolean("debugger_enable", false)
          loaded = true
        }
      }
      return field
    }
    internal set(value) {
      SpfHelper.set("debugger_enable", value, "debugger_info")
      field = value
    }

  val keys: ArrayList<String> = ArrayList(16)
  val size: Int
    get() = keys.size
  internal val values: Collection<Group>
    get() = if (activated) _values else emptySet()

  @JvmStatic
  fun add(index: Int, key: String, value: Group) {
    if (!enable) return
    // keys is written first, so an index outside 0..size throws before either list changes.
    keys.add(index, key)
    _values.add(index, value)
  }

  @JvmStatic
  fun containsKey(key: String): Boolean {
    return keys.contains(key)
  }

  @JvmStatic
  fun containsValue(group: Group): Boolean {
    return _values.contains(group)
  }

  @kotlin.jvm.JvmStatic
  operator fun get(key: String): Group? {
    val index = keys.indexOf(key)
    // Lookup is linear, and with a key stored twice the first match wins.
    return if (index == -1) null else _values[index]
  }

  @JvmStatic
  fun isEmpty(): Boolean {
    return keys.isEmpty()
  }

  @kotlin.jvm.JvmStatic
  operator fun set(key: String, value: Group) {
    if (!enable) return
    // Appends without checking for an existing key, so setting the same key twice leaves two
    // entries.
    keys.add(key)
    _values.add(value)
  }

  private val _values = ArrayList<Group>(16).also {
    it.add(0, Group("应用信息", false, true))
  }

  init {
    // Pairs "appInfo" with the group seeded at index 0 of _values, keeping both lists aligned from
    // the start.
    keys.add(0, "appInfo")
  }

  internal fun clearPool() {
    // Removes every stored entry including debugger_enable, but leaves the in-memory flag and
    // lists as they are.
    SpfHelper.getSpf("debugger_info")?.edit()?.run {
      clear()
      apply()
    }
  }
}
