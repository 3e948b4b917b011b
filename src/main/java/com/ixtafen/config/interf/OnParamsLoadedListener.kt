package com.ixtafen.config.interf

/**
 * Told when a load of the remote parameters has ended.
 */
interface OnParamsLoadedListener {
  fun onParamsLoaded()
}
