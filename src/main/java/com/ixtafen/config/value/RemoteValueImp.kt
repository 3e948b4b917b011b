/*
 * Wraps one config string with the source it came from and converts it on demand to boolean,
 * double, float, int, long or string. The constructor swaps a null or empty string for the default
 * when a default is given. Each converter returns the type's zero value for a STATIC source with
 * no string. Otherwise it trims what asString() returns and parses it, turning a
 * NumberFormatException into an IllegalArgumentException. resetSource can later swap the source,
 * which changes both sourceImp and when the zero-value rule applies.
 */
package com.ixtafen.config.value

import com.ixtafen.config.EwConfigSDK

internal class RemoteValueImp
@JvmOverloads constructor(source: EwConfigSDK.ValueSource, valueStr: String?, defaultValue: String? = null): InnerRemoteValue() {

  companion object {
    private const val ILLEGAL_ARGUMENT_STRING_FORMAT = "[Value: %s] cannot be converted to a %s."
  }

  private var _source: EwConfigSDK.ValueSource = source
  // An empty value falls back to the default value when one is given
  private val valueStr: String? = when {
    // Example: valueStr "" with default "5" gives "5", while with no default it stays "", so the
    // STATIC checks below still see it as empty.
    valueStr.let { it == null || it.isEmpty() } && defaultValue != null -> defaultValue
    else -> valueStr
  }

  private fun asTrimmedString(): String {
    return asString().trim()
  }

  @Throws(IllegalArgumentException::class)
  override fun asBooleanImp(): Boolean {
    if (_source == EwConfigSDK.ValueSource.STATIC && valueStr.isNullOrEmpty()) {
      return false
    }
    val s = asTrimmedString()
    try {
      // toBoolean gives true only for "true" in any letter case, so " TRUE " trims to true and "1"
      // gives false.
      return s.toBoolean()
    } catch (e: NumberFormatException) {
      throw IllegalArgumentException(String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, s, "boolean"), e)
    }
  }

  @Throws(IllegalArgumentException::class)
  override fun asDoubleImp(): Double {
    if (_source == EwConfigSDK.ValueSource.STATIC && valueStr.isNullOrEmpty()) {
      return 0.0
    }
    val s = asTrimmedString()
    try {
      return s.toDouble()
    } catch (e: NumberFormatException) {
      throw IllegalArgumentException(String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, s, "double"), e)
    }
  }

  @Throws(IllegalArgumentException::class)
  override fun asFloatImp(): Float {
    if (_source == EwConfigSDK.ValueSource.STATIC && valueStr.isNullOrEmpty()) {
      return 0f
    }
    val s = asTrimmedString()
    try {
      return s.toFloat()
    } catch (e: NumberFormatException) {
      throw IllegalArgumentException(String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, s, "float"), e)
    }
  }

  @Throws(IllegalArgumentException::class)
  override fun asIntImp(): Int {
    if (_source == EwConfigSDK.ValueSource.STATIC && valueStr.isNullOrEmpty()) {
      return 0
    }
    val s = asTrimmedString()
    try {
      // Example: " 42 " trims to "42" and parses to 42, while "4.2" throws and is rethrown with
      // the message "[Value: 4.2] cannot be converted to a int.".
      return s.toInt()
    } catch (e: NumberFormatException) {
      throw IllegalArgumentException(String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, s, "int"), e)
    }
  }

  @Throws(IllegalArgumentException::class)
  override fun asLongImp(): Long {
    if (_source == EwConfigSDK.ValueSource.STATIC && valueStr.isNullOrEmpty()) {
      return 0
    }
    val s = asTrimmedString()
    try {
      return s.toLong()
    } catch (e: NumberFormatException) {
      throw IllegalArgumentException(String.format(ILLEGAL_ARGUMENT_STRING_FORMAT, s, "long"), e)
    }
  }

  override fun asStringImp(): String = when {
    _source == EwConfigSDK.ValueSource.STATIC && valueStr.isNullOrEmpty() -> ""
    else -> valueStr ?: ""
  }

  override val sourceImp: EwConfigSDK.ValueSource
    get() = _source

  // Only the reported source changes and the stored string stays as built, but the zero-value
  // fallbacks above now follow the new source.
  fun resetSource(source: EwConfigSDK.ValueSource) {
    _source = source
  }

  override fun toString(): String {
    return asString()
  }
}
