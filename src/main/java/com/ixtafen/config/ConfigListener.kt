package com.ixtafen.config

/**
 * The app's say over the values (EwConfigSDK.setValueListener): onInitValue when a key gets its
 * value, onUpdateValue when a load brings a new one for a key in use. Only what the listener sets
 * on value is kept.
 */
interface ConfigListener {
  fun onInitValue(key: String, value: ConfigValue)

  fun onUpdateValue(key: String, value: ConfigValue, newValue: ConfigValue)
}
