/*
 * Feeds an in-app debug panel with analytics activity. When the debugger data manager is enabled,
 * the init block builds a monitoring group that holds a log-all switch and a tracked-names entry.
 * The track methods then append timestamped rows for events, attribution events and properties
 * under sub-groups created on first use. Names the user adds to trackMap get a marker in their
 * rows, and events and properties also get a long toast. The add methods attach SDK info groups
 * and log toggles to the shared lib and log groups, while mutable state is guarded by the object's
 * monitor.
 */
package com.ixtafen.event.debugger

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.Toast
import com.adjust.sdk.Adjust
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.DebuggerHelper
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.debugger.util.DefaultGroup
import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.event.log.EventLog
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.umeng.commonsdk.UMConfigure
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

internal object DebuggerEvent {

    /**
     * Set only by the log-all switch's change callback; a name in trackMap counts as tracked only
     * while this is true.
     */
    private var trackEvent = false
    /**
     * Maps each event name to the sub-group whose rows are the timestamps of its calls, so
     * repeated events stack under one entry.
     */
    private val eventMap = HashMap<String, Group>()
    /**
     * Same as eventMap, for names passed to trackAdjustEvent.
     */
    private val adjustMap = HashMap<String, Group>()
    /**
     * Names typed into the tracking dialog; read and written only while holding this object's
     * monitor.
     */
    private val trackMap = HashSet<String>()
    private val format = SimpleDateFormat("HH:mm:ss")
    private val support = true
    /**
     * Stays null when the debugger is disabled, which makes every track method skip recording.
     */
    private var logEvent: BoolValueInfo? = null
    private var eventGroup: Group? = null
    private var propertyGroup: Group? = null
    private var adjustGroup: Group? = null
    private var debugGroup: Group? = null

    init {
        if(DebuggerDataManager.enable) {
            EventLog.proxy = LogHelper("EwAnalyticsLog-Event", "埋点")
            val group = Group("埋点监控").apply {
                DebuggerDataManager["app_event"] = this
                EventLog.proxy?.debugSwitch?.let{this.add(it)}
                // The initial switch state comes from the system property
                // debug.gproperty.debugger.track_event and is on only when it equals exactly
                // "true"; any other value, or a failed lookup, gives off.
                logEvent = BoolValueInfo("监控所有埋点","true" == getProperty("debug.gproperty.debugger.track_event"),"event_switch", { trackEvent = it }).also { this.add(it) }
                // The click listener empties trackMap, while the before-click hook opens a dialog
                // whose confirm button adds the typed text; both lock the same monitor as the
                // track methods.
                add(SimpleInfo("跟踪埋点",onClickListener = { synchronized(this@DebuggerEvent) { trackMap.clear() } },beforeClickListener = before@ {
                    if (!support || !DebuggerDataManager.enable) return@before
                    // Needs a current context from the object's context property; without one no
                    // dialog is shown.
                    val context = this@DebuggerEvent.context ?: return@before
                    context.runOnUiThread{
                        val inputView = EditText(context).apply {
                            hint = "请输入事件"
                        }
                        AlertDialog.Builder(context).apply {
                            setTitle("跟踪事件")
                            setView(inputView)
                            setNegativeButton("取消") { dialog, _->
                                dialog.dismiss()
                            }
                            setPositiveButton("确认") { dialog, _ ->
                                synchronized(this@DebuggerEvent) { trackMap.add(inputView.text.toString()) }
                                dialog.dismiss()
                            }
                        }.show()
                    }
                }))
            }
            debugGroup = group
        }
    }

    /**
     * Reads an Android system property through reflection on android.os.SystemProperties.get; any
     * exception, such as a missing class or method, is printed and yields null.
     */
    private fun getProperty(varName: String): String? {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val getMethod = clazz.getMethod("get", String::class.java)
            if(getMethod!=null) getMethod.isAccessible = true
            if(getMethod!=null) getMethod.invoke(null, varName)?.toString()
            else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun addAdjust(){
        if (!support || !DebuggerDataManager.enable) return
        val adjustGroup = Group("Adjust--${Adjust.getSdkVersion()}").apply {
            add(SimpleInfo("adId",Adjust.getAdid(),true))
        }
        DefaultGroup.libGroup?.add(adjustGroup)
        // Toggling stores a lambda returning the new value into Debuggers.adjustDebuggable; the
        // same toggle instance sits in both this group and the shared log group.
        val adjustLog = BoolValueInfo("Adjust日志",false,"adjustLog",onChangeListener = { b -> Debuggers.adjustDebuggable = {b} })
        adjustGroup.add(adjustLog)
        DefaultGroup.logGroup?.add(adjustLog)
    }

    fun addUmeng(){
        if (!support || !DebuggerDataManager.enable) return
        val umengGroup = Group("友盟").apply {
            add(SimpleInfo("appKey",UMConfigure.sAppkey,true))
        }
        DefaultGroup.libGroup?.add(umengGroup)
        val umengLog = BoolValueInfo("友盟日志",false,"umengLog",onChangeListener = { b -> Debuggers.umengDebuggable = {b} })
        umengGroup.add(umengLog)
        DefaultGroup.logGroup?.add(umengLog)
    }

    fun addYifanInfo(context: Context){
        if (!support || !DebuggerDataManager.enable)  return
        // Nothing is added when the manifest meta value is missing or the agent returns no
        // instance for that id.
        val appId = DebuggerHelper.getMeta(context, "EAS_APP_ID") ?: return
        val sdk = YFDataAgent.sharedInstance(appId) ?: return
        val yiFanPush = Group("一帆--${sdk.version}").apply {
            add(SimpleInfo("appID",appId,true))
        }
        DefaultGroup.libGroup?.add(yiFanPush)
        val yiFanLog = BoolValueInfo("一帆日志",false,"yiFanLog",onChangeListener = { b -> Debuggers.yfDebuggable = {b} })
        yiFanPush.add(yiFanLog)
        DefaultGroup.logGroup?.add(yiFanLog)
    }

    /**
     * Records one call of an attribution event, only while the log-all switch is on. On a name's
     * third call, its group holds 2 rows, gets retitled "name--3" and then receives the third row,
     * so the suffix tracks the row count.
     */
    @Synchronized
    fun trackAdjustEvent(event:String){
        if (!support) return
        val isTrack = trackEvent && trackMap.contains(event)
        logEvent?.let {
            if (!it.value) return
            // The monitoring group is created on first use; if debugGroup is null it is still
            // created but never attached, and later calls skip this branch.
            if (adjustGroup == null){
                adjustGroup = Group("adjust事件监控")
                debugGroup?.add(adjustGroup?:return)
            }
            val group = if (adjustMap.containsKey(event)){
                val group = adjustMap[event]
                group?.title = "$event--${(group?.size()?:0) + 1}"
                group
            } else {
                val group = Group("$event--1")
                adjustGroup?.add(group)
                adjustMap[event] = group
                group
            }
            group?.add(SimpleInfo(format.format(Date()), if (isTrack)"(追踪)" else ""))
        }
    }

    /**
     * Groups rows like trackAdjustEvent, but also toasts tracked names even when recording is off,
     * and its rows open a detail screen with the params.
     */
    @Synchronized
    fun trackEvent(context: Context,event:String,params:Map<String,*>?){
        if (!support) return
        val isTrack = trackEvent && trackMap.contains(event)
        // Posting to the main looper lets this run from threads that have no looper.
        if(isTrack) Handler(Looper.getMainLooper()).post { Toast.makeText(context,"触发事件:$event", Toast.LENGTH_LONG).show() }
        logEvent?.let {
            // This return leaves trackEvent itself, not just the let block, so an off switch skips
            // all recording.
            if (!it.value) return
            if (eventGroup == null){
                eventGroup = Group("事件监控")
                debugGroup?.add(eventGroup?:return)
            }
            val group = if (eventMap.containsKey(event)){
                val group = eventMap[event]
                group?.title = "$event--${(group?.size()?:0) + 1}"
                group
            } else {
                val group = Group("$event--1")
                eventGroup?.add(group)
                eventMap[event] = group
                group
            }
            group?.run {
                val track = if (isTrack) "(追踪)" else ""
                // The JSONObject is built from the captured params at click time, not when the
                // event is recorded.
                add(SimpleInfo("${format.format(Date())}$track", onClickListener = {
                    this@DebuggerEvent.context?.toDetailActivity(event,true,JSONObject().apply { putParams(params) })
                }))
            }
        }
    }

    /**
     * Unlike events, properties are not grouped by key: each call appends a new row to one flat
     * group, showing the value beside the key and passing it to the detail screen.
     */
    @Synchronized
    fun trackProperty(context: Context,key: String,value:String){
        if (!support) return
        val isTrack = trackEvent && trackMap.contains(key)
        if(isTrack) Handler(Looper.getMainLooper()).post { Toast.makeText(context,"触发属性:$key--$value", Toast.LENGTH_LONG).show() }
        logEvent?.let {
            if (!it.value) return
            if (propertyGroup == null){
                propertyGroup = Group("属性监控")
                debugGroup?.add(propertyGroup?:return)
            }
            propertyGroup?.add(SimpleInfo("$key${if (isTrack) "(追踪)" else ""}",value,onClickListener = {
                this@DebuggerEvent.context?.toDetailActivity(key,false,value)
            }))
        }
    }

}
