package com.ixtafen.config

import com.ixtafen.config.value.RemoteValue
import com.ixtafen.config.value.RemoteValueImp

/**
 * The value of one key as the app reads it. A value set here is the app's own (FORCE_APP); the
 * getters throw IllegalArgumentException when the text is not of that type.
 */
class ConfigValue internal constructor(private var value: RemoteValueImp) : RemoteValue {

  override val source: EwConfigSDK.ValueSource
    get() = value.source

  override fun asBoolean() = value.asBoolean()
  override fun asDouble() = value.asDouble()
  override fun asInt() = value.asInt()
  override fun asString() = value.asString()

  var string: String
    get() = value.asString()
    set(v) {
      value = RemoteValueImp(EwConfigSDK.ValueSource.FORCE_APP, v)
    }

  var boolean: Boolean
    get() = value.asBoolean()
    set(v) {
      string = v.toString()
    }

  var int: Int
    get() = value.asInt()
    set(v) {
      string = v.toString()
    }

  val double: Double
    get() = value.asDouble()

  internal fun set(other: ConfigValue) {
    value = other.value
  }
}
