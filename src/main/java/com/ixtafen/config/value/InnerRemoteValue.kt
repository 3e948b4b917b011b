/*
 * An abstract base for config values: subclasses implement the protected conversions and the
 * source, while callers reach them only through the RemoteValue interface.
 */
package com.ixtafen.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * Base of the values: each getter of [RemoteValue] hands over to its *Imp counterpart.
 */
abstract class InnerRemoteValue : RemoteValue {

  protected abstract fun asBooleanImp(): Boolean
  protected abstract fun asDoubleImp(): Double
  /**
   * The float and long conversions have no public getter here, since RemoteValue exposes only
   * boolean, double, int and string.
   */
  protected abstract fun asFloatImp(): Float
  protected abstract fun asIntImp(): Int
  protected abstract fun asLongImp(): Long
  protected abstract fun asStringImp(): String
  protected abstract val sourceImp: EwConfigSDK.ValueSource

  override fun asBoolean(): Boolean = asBooleanImp()

  override fun asDouble(): Double = asDoubleImp()

  override fun asInt(): Int = asIntImp()

  override fun asString(): String = asStringImp()

  override val source: EwConfigSDK.ValueSource
    get() = sourceImp
}
