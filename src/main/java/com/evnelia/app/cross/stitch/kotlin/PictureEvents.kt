/*
 * Reports picture completions and group unlocks to the event platform. logPictureFinish also
 * increments the persisted finish count and sends an Adjust event for each of the first four
 * finishes.
 */
package com.evnelia.app.cross.stitch.kotlin

import com.evnelia.app.cross.stitch.CrossStitchApp
import com.ixtafen.event.EwEventSDK
import com.ixtafen.sp_state_notifier.FlagState
import repository.GroupRepository
import com.evnelia.app.cross.stitch.model.Group
import com.evnelia.app.cross.stitch.model.Picture

object PictureEvents {
    private val eventState = FlagState("event_state", 0L)

    @JvmStatic
    fun logPictureFinish(picture: Picture, useTime: Int, pixels: Int) {
        val isCustomImported = picture.isImportType
        // Imported pictures get "-2" with no repository lookup; otherwise the label is the group's
        // uniqueId, or "-1" when the group or its id is null.
        val groupLabel = if (isCustomImported) {
            "-2"
        } else {
            val group = GroupRepository().load(picture.groupId)
            group?.uniqueId?.toString() ?: "-1"
        }
        EwEventSDK.getEventPlatform().logEvent(
            CrossStitchApp.instance, "finish_picture", mapOf(
                "import" to isCustomImported,
                "group_number" to groupLabel,
                "use_time" to useTime,
                "pixels" to pixels,
            )
        )

        // The count is incremented before the when, so the first finish ever reads 1.
        AppSettings.finishCount.value = AppSettings.finishCount.value + 1
        // Counts above 4 match no branch and send nothing.
        when (AppSettings.finishCount.value) {
            1 -> {
                EwEventSDK.trackAdjustEvent("iisn3v")
            }
            2 -> {
                EwEventSDK.trackAdjustEvent("40n0pt")
            }
            3 -> {
                EwEventSDK.trackAdjustEvent("ppk0zs")
            }
            4 -> {
                EwEventSDK.trackAdjustEvent("r4hgdb")
            }
        }
    }

    @JvmStatic
    fun logGroupUnlock(group: Group) {
        EwEventSDK.getEventPlatform().logEvent(
            CrossStitchApp.instance,
            "unlock_group",
            mapOf(
                "group_number" to group.uniqueId.toString(),
                "price" to group.price,
            )
        )
    }
}
