package com.ixtafen.config

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.config.debugger.ParamDesc
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.value.RemoteValueImp
import com.ixtafen.debugger.DebuggerDataManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Remote parameters. A key gets its value on first read: the remote one once loaded, else the
 * reader's default (STATIC), then the value listener may change it. When a load ends, a key still
 * on its default takes the remote value and is initialised again; a key with another value keeps
 * it unless the value listener takes the new one (without a listener the new one is taken).
 * Each key is listed in the debugger panel; while its edit switch is on, a value edited there is
 * the answer (FORCE_DEBUG), and loads leave it.
 */
object EwConfigSDK {

  enum class RemoteSource {
    FIREBASE,
  }

  enum class ValueSource {
    STATIC,
    LOCAL_SAVED,
    REMOTE,
    LOCAL_CONFIG,
    STATIC_FOR_USE,
    CONDITION,
    FORCE_APP,
    FORCE_REMOTE,
    FORCE_ADB,
    FORCE_DEBUG,
  }

  /** Names and descriptions of the keys, for the debugger panel */
  val descMap = HashMap<String, ParamDesc>()

  private val values = HashMap<String, ConfigValue>()
  private var valueListener: ConfigListener? = null
  private val paramsLoadedListeners = CopyOnWriteArrayList<OnParamsLoadedListener>()
  private val readyActions = ArrayList<Runnable>()
  private var ready = false

  @JvmStatic
  fun initialize(application: Application, remoteSource: RemoteSource) {
    if (remoteSource == RemoteSource.FIREBASE) {
      FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { onParamsLoaded() }
    }
  }

  @JvmStatic
  fun setValueListener(listener: ConfigListener?) {
    valueListener = listener
  }

  /** Runs action once the first load has ended, at once if it has. */
  @JvmStatic
  fun onReady(action: Runnable) {
    synchronized(this) {
      if (!ready) {
        readyActions.add(action)
        return
      }
    }
    action.run()
  }

  @JvmStatic
  fun addOnParamsLoadedListener(listener: OnParamsLoadedListener) {
    paramsLoadedListeners.addIfAbsent(listener)
  }

  @JvmStatic
  fun removeOnParamsLoadedListener(listener: OnParamsLoadedListener) {
    paramsLoadedListeners.remove(listener)
  }

  @JvmStatic
  fun addTitle(key: String, name: String) {
    descMap[key] = ParamDesc(name, null)
  }

  @JvmStatic
  fun addDescription(key: String, name: String, desc: String) {
    descMap[key] = ParamDesc(name, desc)
  }

  @JvmStatic
  fun getConfigValue(key: String): ConfigValue = getConfigValue(key, "")

  @Synchronized
  private fun getConfigValue(key: String, default: String): ConfigValue {
    return values[key] ?: (remoteValue(key) ?: ConfigValue(RemoteValueImp(ValueSource.STATIC, default))).also {
      values[key] = it
      valueListener?.onInitValue(key, it)
      val edited = if (Debugger.getDebuggerEnable()) DebuggerDataManager.POOL.getString("config_$key") else null
      edited?.let { v -> it.set(ConfigValue(RemoteValueImp(ValueSource.FORCE_DEBUG, v))) }
      Debugger.addParamValueToDebugger(key, it)
    }
  }

  /** The value a key has, or would get from the remote source, without fixing it for later reads. */
  @Synchronized
  internal fun peekConfigValue(key: String): ConfigValue =
    values[key] ?: remoteValue(key) ?: ConfigValue(RemoteValueImp(ValueSource.STATIC, ""))

  private fun remoteValue(key: String): ConfigValue? {
    val value = FirebaseRemoteConfig.getInstance().getValue(key)
    if (value.source != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) return null
    return ConfigValue(RemoteValueImp(ValueSource.REMOTE, value.asString()))
  }

  /** A value that is not of the type asked for gives the default. */
  @JvmStatic
  fun getBoolean(key: String, default: Boolean): Boolean = try {
    getConfigValue(key, default.toString()).boolean
  } catch (e: IllegalArgumentException) {
    default
  }

  @JvmStatic
  fun getInt(key: String, default: Int): Int = try {
    getConfigValue(key, default.toString()).int
  } catch (e: IllegalArgumentException) {
    default
  }

  @JvmStatic
  fun getDouble(key: String, default: Double): Double = try {
    getConfigValue(key, default.toString()).double
  } catch (e: IllegalArgumentException) {
    default
  }

  @JvmStatic
  fun getString(key: String, default: String): String = getConfigValue(key, default).string

  private fun onParamsLoaded() {
    val actions: List<Runnable>
    synchronized(this) {
      for ((key, value) in values) {
        val newValue = remoteValue(key)?.takeIf { value.source != ValueSource.FORCE_DEBUG } ?: continue
        if (value.source == ValueSource.STATIC) {
          value.set(newValue)
          valueListener?.onInitValue(key, value)
        } else if (newValue.string != value.string) {
          val listener = valueListener
          if (listener != null) listener.onUpdateValue(key, value, newValue) else value.set(newValue)
        }
      }
      ready = true
      actions = readyActions.toList()
      readyActions.clear()
    }
    actions.forEach { it.run() }
    paramsLoadedListeners.forEach { it.onParamsLoaded() }
  }
}
