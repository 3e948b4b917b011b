package com.ixtafen.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * One config value as text, read as the type asked for, with the source it came from.
 */
interface RemoteValue {
  fun asBoolean(): Boolean
  fun asDouble(): Double
  fun asInt(): Int
  fun asString(): String
  val source: EwConfigSDK.ValueSource
}
