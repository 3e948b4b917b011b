/*
 * Builds the remote-config section of the debug panel and keeps one row per config key in it. The
 * init block runs on first access of the object and builds the group only when the debugger
 * library is supported and enabled; otherwise debugGroup stays null and every later add call does
 * nothing. The two addParamValueToDebugger overloads update a row found by key or append a new
 * one. debugConfig is the edit switch row: getDebuggerEnable and the edit dialog read it, and the
 * JSON importer turns it on.
 */
package com.ixtafen.config.debugger

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.debugger.util.DefaultGroup
import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.pool.StateValue
import com.zenratra.sdk.cconfig.YFRemoteConfig
import com.umeng.cconfig.UMRemoteConfig

object Debugger {

  /**
   * This is the same map object as EwConfigSDK.descMap, not a copy; rows use it to look up a
   * display name and description for a key.
   */
  val descMap: HashMap<String, ParamDesc> = EwConfigSDK.descMap

  /**
   * Stays null when the group was not built, so getDebuggerEnable then returns false.
   */
  var debugConfig: BoolValueInfo? = null
  private var debugGroup: Group? = null

  init {
    if (ConfigLibCheck.supportDebugger && DebuggerDataManager.enable) {
      ConfigLog.proxy = LogHelper("EwAnalyticsLog-Config", "在线参数")


      val debuggerGroup = Group("在线参数")
      DebuggerDataManager.set("app_config", debuggerGroup)
      ConfigLog.proxy?.debugSwitch?.let {
        debuggerGroup.add(it)
      }
      debugConfig = BoolValueInfo("修改在线参数", false, "config_switch")
      debuggerGroup.add(debugConfig!!)
      debuggerGroup.add(SimpleInfo("获取指定参数", onClick = { GainRemoteValue(it) }))
      debugGroup = debuggerGroup

      DebuggerDataManager.get("appInfo")?.add(
        SimpleInfo("批量修改在线参数(ABTest)") { JsonConfigImporter(it) }
      )
    }
  }

  fun addParamValueToDebugger(
    key: String,
    value: RemoteValue
  ) {
    if (!ConfigLibCheck.supportDebugger) return
    // The lookup passes the raw key string, so a match depends on DebuggerConfigInfo.equals
    // accepting a String. If the match is some other item type, a new row is appended and the
    // existing item is left as it is.
    debugGroup?.let { group ->
      group.find { it.equals(key) }?.let {
        if (it is DebuggerConfigInfo) {
          it.value = value
        } else {
          group.add(DebuggerConfigInfo(key, value))
        }
      } ?: group.add(DebuggerConfigInfo(key, value))
    }
  }

  fun addUmengInfo() {
    if (!ConfigLibCheck.supportDebugger || !DebuggerDataManager.enable) return
    DefaultGroup.libGroup
      ?.add(SimpleInfo("友盟在线参数(abtest)--${UMRemoteConfig.getVersion()}"))
  }

  fun addYifanInfo() {
    if (!ConfigLibCheck.supportDebugger || !DebuggerDataManager.enable) return
    DefaultGroup.libGroup
      ?.add(SimpleInfo("一帆在线参数--${YFRemoteConfig.getVersion()}"))
  }

  /**
   * True only when the library supports the debugger, the switch row exists and the switch is on.
   */
  fun getDebuggerEnable(): Boolean {
    return ConfigLibCheck.supportDebugger && debugConfig?.value == true
  }

  fun addParamValueToDebugger(
    stateValue: StateValue<String, Any>
  ) {
    if (!ConfigLibCheck.supportDebugger) return
    // This is the same find-or-append flow, but for pooled state values; the key used for matching
    // comes from stateValue.key.
    debugGroup?.let { group ->
      group.find { it.equals(stateValue.key) }?.let {
        if (it is DebuggerConfigInfo2) {
          it.value = stateValue
        } else {
          group.add(DebuggerConfigInfo2(stateValue))
        }
      } ?: group.add(DebuggerConfigInfo2(stateValue))
    }
  }
}
