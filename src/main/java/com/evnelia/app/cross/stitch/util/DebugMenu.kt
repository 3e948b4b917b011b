/*
 * Builds the stitch debug group and registers it with DebuggerDataManager. The group holds a coin
 * button, a version-log group and an "other" group with two toggles and a message item. The two
 * toggles start from ConfigReader properties and are public so that other code can read them.
 * scheduleInit builds the menu on a background executor, at most once per process.
 */
package com.evnelia.app.cross.stitch.util

import androidx.appcompat.app.AlertDialog
import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.kotlin.Item
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleItem
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.util.ConfigReader
import executor.TaskExecutor
import java.util.concurrent.atomic.AtomicBoolean

object DebugMenu {

    /**
     * Set once by scheduleInit and never reset, so later calls do nothing.
     */
    private val initScheduled = AtomicBoolean(false)

    /**
     * Starts from the app property; the debugKey is passed to the debugger library with this
     * toggle.
     */
    val fillAllItem = ConfigReader.getBoolean(CrossStitchApp.instance,"gproperty.stitch.fillall").let { fillAll ->
        BoolValueInfo(content = "自动填满", value = fillAll, debugKey = "stitch_fillAll")
    }

    val visibleOldItem = ConfigReader.getBoolean(CrossStitchApp.instance,"gproperty.stitch.visibleOld").let { visibleOld ->
        BoolValueInfo(content = "可切换旧模式", value = visibleOld, debugKey = "stitch_visibleOld")
    }

    private fun buildVersionLogItem() : Group {
        val versionLog = Group("版本日志")
        versionLog.add(createMessageItem("V2.5.27-88","1.回退张三SDK版本3.0.7"))
        versionLog.add(createMessageItem("V2.5.28-87","1.旧模式测试\n2.张三EAS新增分享按钮埋点"))
        return versionLog
    }

    private fun initDebugMenu() {
        DebuggerDataManager.set("stitch_info", Group("十字绣相关"))
        // Reads the group back from the manager so that items go into the stored instance.
        val info = DebuggerDataManager.get("stitch_info") ?: return
        // Each tap adds 100000 to the coin value and updates its encoded string form.
        info.add(SimpleItem("点击添加金币") { _ ->
            val coin = Item.COIN.value
            coin.value = coin.value + 100000
            Item.COIN.strValue.value += DesBase64Codec.encryptToBase64(Item.COIN.value.value.toString())
        })
        info.add(buildVersionLogItem())
        val other = Group("其他")
        info.add(other)
        other.add(fillAllItem)
        other.add(visibleOldItem)
        other.add(createMessageItem("插屏规则", "1.签到(无激励时会填充插屏)\n2.进入作品时\n3.进入分享页\n4.游戏等待页\n5.返回分组页\n6.热启动\n\n(插屏展示需确保无内购，填充1500格，在线参数开启，作品未去广告)"))
    }

    /**
     * Builds an item that opens a dialog showing the given title and message.
     */
    private fun createMessageItem(title : String,message : String) : SimpleItem {
        return SimpleItem(title) {
            AlertDialog.Builder(it).setTitle(title).setMessage(message).show()
        }
    }

    fun scheduleInit() {
        // Skips if the group is already registered or another caller already won the
        // compareAndSet.
        if (DebuggerDataManager.get("stitch_info") != null || !initScheduled.compareAndSet(false, true)) {
            return
        }
        // Runs on the network executor at HTTP_UPLOAD_TASK priority, not on the calling thread.
        TaskExecutor.executeNetwork({
            initDebugMenu()
        }, Priority.HTTP_UPLOAD_TASK)
    }
}
