/*
 * Builds a debug-panel group stored under the key "stitch_info" on a thread-pool task: a
 * coin-adding entry, a version-log group, and an "other" group with two boolean toggles and a
 * rules note. Text entries open dialogs through createInfo.
 */
package com.evnelia.app.cross.stitch.util

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.img_loader.thread.Priority
import com.ixtafen.img_loader.thread.ThreadPoolHelper
import com.ixtafen.util.DebugProp

object StitchIntroduce {
    /**
     * The initial state comes from the debug property, read once when this object is first
     * initialized.
     */
    val fillAllInfo = BoolValueInfo("自动填满", DebugProp.getBoolProperty(CrossStitchApp.instance,"gproperty.stitch.fillall"),"stitch_fillAll")
    val visibleOldModel = BoolValueInfo("可切换旧模式", DebugProp.getBoolProperty(CrossStitchApp.instance,"gproperty.stitch.visibleOld"),"stitch_visibleOld")

    private fun addAllVersionInfo() = Group("版本日志").apply {
        add(createInfo("V2.5.27-88","""
            1.回退一帆SDK版本3.0.7
        """.trimIndent()))
        add(createInfo("V2.5.28-87","""
            1.旧模式测试
            2.一帆EAS新增分享按钮埋点
        """.trimIndent()))
    }

    /**
     * Only the title shows in the list; clicking the entry opens a dialog with the title and the
     * full message.
     */
    private fun createInfo(title:String,message: String) = SimpleInfo(content = title, onClick = ShowInfoDialog(title,message))

    fun addInfo() {
        // Returns early once the group exists, so repeated calls do not rebuild it.
        if (DebuggerDataManager.get("stitch_info") != null) return
        ThreadPoolHelper.executeTask ({
            DebuggerDataManager.set("stitch_info", Group("十字绣相关"))
            // Reads the group back by its key and fills it after it has been registered.
            DebuggerDataManager.get("stitch_info")?.run {
                add(
                    SimpleInfo(content = "点击添加金币", onClick = AddCoinAction)
                )
                add(addAllVersionInfo())
                val other = Group("其他")
                add(other)
                other.apply {
                    add(fillAllInfo)
                    add(visibleOldModel)

                    add(createInfo("插屏规则","""
                        1.签到(无激励时会填充插屏)
                        2.进入作品时
                        3.进入分享页
                        4.游戏等待页
                        5.返回分组页
                        6.热启动
                        
                        (插屏展示需确保无内购，填充1500格，在线参数开启，作品未去广告)
                    """.trimIndent()))
                }
            }
        }, Priority.HTTP_UPLOAD_TASK)
    }
}
