/*
 * Sends analytics for finished pictures and unlocked groups. finishPicture loads the picture's
 * group from GroupService only for non-imported pictures and logs a Firebase event with the group
 * number, time and pixel count. It then increments the persisted AppSettings.finishCount and sends
 * a different Adjust event for each of the count values 1 to 4. unlockGroup logs a single Firebase
 * event built from the group's unique id and price.
 */
package com.evnelia.app.cross.stitch.kotlin

import android.annotation.SuppressLint

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.evnelia.app.cross.stitch.dbservice.GroupService
import com.evnelia.app.cross.stitch.model.Group
import com.evnelia.app.cross.stitch.model.Picture
import com.ixtafen.event.EwEventSDK
import com.ixtafen.sp_state_notifier.SpState

@SuppressLint("StaticFieldLeak")
object CSEventHelper {

    val eventState = SpState("event_state", 0L)


    // 完成一幅作品
    // group_number: 导入图片为 -2，套餐内图片为 unique_id，找不到套餐时为 -1
    @JvmStatic
    fun finishPicture(picture: Picture, useTime: Int, pixels: Int) {
        var group: Group? = null
        val isImport = picture.isImportType
        val groupNum: String
        if (isImport) {
            groupNum = "-2"
        } else {
            // If load returns null, the group number becomes "-1", so the event is still sent when
            // the group cannot be found.
            group = GroupService().load(picture.groupId)
            groupNum = group?.uniqueId?.toString() ?: "-1"
        }
        EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "finish_picture",
            mapOf(
                "import" to isImport,
                "group_number" to groupNum,
                "use_time" to useTime,
                "pixels" to pixels
            ))

        // The count is incremented before the when, so a stored 0 becomes 1 and fires the first
        // token. Once the count passes 4, no case matches and no Adjust event is sent.
        AppSettings.finishCount.value += 1
        when (AppSettings.finishCount.value) {
            1 -> EwEventSDK.trackAdjustEvent("iisn3v")
            2 -> EwEventSDK.trackAdjustEvent("40n0pt")
            3 -> EwEventSDK.trackAdjustEvent("ppk0zs")
            4 -> EwEventSDK.trackAdjustEvent("r4hgdb")
        }
    }



    // 解锁一个套图
    @JvmStatic
    fun unlockGroup(group: Group) {
        // Here group_number is always the unique id as a string, with none of the -1 or -2
        // fallbacks used by finishPicture.
        EwEventSDK.getFirebasePlatform().logEvent(CrossStitchApp.instance, "unlock_group",
            mapOf(
                "group_number" to group.uniqueId.toString(),
                "price" to group.price
            ))
    }

}
