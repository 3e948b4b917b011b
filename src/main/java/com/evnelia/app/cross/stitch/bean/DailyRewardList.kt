/*
 * Holds one day's rewards as DailyRewardItem entries with counts. Lists are built by the
 * companion's factories, either fixed seven-day tables or a JSON object, through addOrIncrement,
 * which merges repeated items. Callers read entries by index via size, getItem and getCount.
 * preGainRewards passes non-picture counts to each Item's preGain, and grantRewards applies them.
 * A PICTURE entry instead retags the given Picture and saves it. Which tool items appear depends
 * on AppSettings.stitchMode.
 */
package com.evnelia.app.cross.stitch.bean

import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.evnelia.app.cross.stitch.kotlin.GainLocation
import com.evnelia.app.cross.stitch.kotlin.Item
import com.evnelia.app.cross.stitch.model.Picture
import org.json.JSONObject
import repository.PictureRepository

class DailyRewardList {
    /**
     * items and counts are parallel lists: counts[i] belongs to items[i], and only addOrIncrement
     * writes either, keeping them the same length.
     */
    private val items: MutableList<DailyRewardItem> = ArrayList(2)
    private val counts: MutableList<Int> = ArrayList(2)

    /**
     * Appends a new item with its count, or adds to the existing entry found by indexOf. For
     * example, COINS 60 followed by COINS 40 leaves a single COINS entry with 100.
     */
    private fun addOrIncrement(item: DailyRewardItem, count: Int) {
        val existingIndex = items.indexOf(item)
        if (existingIndex == -1) {
            items.add(item)
            counts.add(count)
        } else {
            counts[existingIndex] = counts[existingIndex] + count
        }
    }

    val size: Int
        get() = items.size

    fun getItem(index: Int): DailyRewardItem = items[index]

    fun getCount(index: Int): Int = counts[index]

    fun grantRewards(exportItem: Picture?) {
        for (i in items.indices) {
            val rewardItem = items[i]
            val rewardCount = counts[i]
            // A PICTURE entry ignores its count and does nothing when exportItem is null.
            if (rewardItem == DailyRewardItem.PICTURE) {
                if (exportItem != null) {
                    // The picture's group id becomes the current time in milliseconds before it is
                    // saved through a new PictureRepository.
                    exportItem.setGroupId(System.currentTimeMillis())
                    exportItem.clearFlag(Picture.STATE_DAILY_INVISIBLE)
                    exportItem.addFlag(Picture.STATE_DAILY_TAG)
                    PictureRepository().update(exportItem)
                }
            } else {
                // An entry whose item is null is skipped without effect.
                val item: Item? = rewardItem.item
                item?.gain(GainLocation.DAILY_SIGN, rewardCount)
            }
        }
    }

    fun preGainRewards(isDouble: Boolean) {
        for (i in items.indices) {
            val rewardItem = items[i]
            val rewardCount = counts[i]
            // PICTURE is skipped here and only handled in grantRewards.
            if (rewardItem != DailyRewardItem.PICTURE) {
                rewardItem.item?.preGain(GainLocation.DAILY_SIGN, rewardCount, isDouble)
            }
        }
    }

    companion object {
        /**
         * Builds seven daily lists with coins rising from 60 to 500. Day six adds 2 BOMB or 2
         * PROTECT, and day seven adds 2 BUCKET or 2 UNPICK, depending on stitchMode. Only isDouble
         * adds one PICTURE, to day seven.
         */
        fun createRewards(isDouble: Boolean): Array<DailyRewardList> {
            val rewards = Array<DailyRewardList>(7) { DailyRewardList() }
            rewards[0].addOrIncrement(DailyRewardItem.COINS, 60)
            rewards[1].addOrIncrement(DailyRewardItem.COINS, 120)
            rewards[2].addOrIncrement(DailyRewardItem.COINS, 180)
            rewards[3].addOrIncrement(DailyRewardItem.COINS, 240)
            rewards[4].addOrIncrement(DailyRewardItem.COINS, 300)
            rewards[5].addOrIncrement(DailyRewardItem.COINS, 400)
            if (AppSettings.stitchMode.value as Boolean) {
                rewards[5].addOrIncrement(DailyRewardItem.BOMB, 2)
            } else {
                rewards[5].addOrIncrement(DailyRewardItem.PROTECT, 2)
            }
            rewards[6].addOrIncrement(DailyRewardItem.COINS, 500)
            if (AppSettings.stitchMode.value as Boolean) {
                rewards[6].addOrIncrement(DailyRewardItem.BUCKET, 2)
            } else {
                rewards[6].addOrIncrement(DailyRewardItem.UNPICK, 2)
            }
            if (isDouble) {
                rewards[6].addOrIncrement(DailyRewardItem.PICTURE, 1)
            }
            return rewards
        }

        /**
         * Same layout as createRewards at half the amounts: 30 to 250 coins and one of each tool.
         * No PICTURE entry is added here.
         */
        fun createHalfRewards(isDouble: Boolean): Array<DailyRewardList> {
            val rewards = Array<DailyRewardList>(7) { DailyRewardList() }
            rewards[0].addOrIncrement(DailyRewardItem.COINS, 30)
            rewards[1].addOrIncrement(DailyRewardItem.COINS, 60)
            rewards[2].addOrIncrement(DailyRewardItem.COINS, 90)
            rewards[3].addOrIncrement(DailyRewardItem.COINS, 120)
            rewards[4].addOrIncrement(DailyRewardItem.COINS, 150)
            rewards[5].addOrIncrement(DailyRewardItem.COINS, 200)
            if (AppSettings.stitchMode.value as Boolean) {
                rewards[5].addOrIncrement(DailyRewardItem.BOMB, 1)
            } else {
                rewards[5].addOrIncrement(DailyRewardItem.PROTECT, 1)
            }
            rewards[6].addOrIncrement(DailyRewardItem.COINS, 250)
            if (AppSettings.stitchMode.value as Boolean) {
                rewards[6].addOrIncrement(DailyRewardItem.BUCKET, 1)
            } else {
                rewards[6].addOrIncrement(DailyRewardItem.UNPICK, 1)
            }
            return rewards
        }

        /**
         * Builds one list from positive counts keyed by each item's tag. Tool items are swapped to
         * their counterpart for the current mode, and counts landing on the same item are merged.
         */
        fun fromJson(json: JSONObject, isDouble: Boolean): DailyRewardList {
            val list = DailyRewardList()
            for (rewardItem in DailyRewardItem.values()) {
                // optInt gives 0 for a missing or non-numeric key, which the check below then
                // skips.
                val count = try {
                    json.optInt(rewardItem.tag)
                } catch (_: Exception) {
                    continue
                }
                if (count <= 0) {
                    continue
                }
                // PICTURE contributes 1 whatever its JSON count, and only when isDouble is set.
                if (rewardItem == DailyRewardItem.PICTURE) {
                    if (isDouble) {
                        list.addOrIncrement(rewardItem, 1)
                    }
                } else if (rewardItem == DailyRewardItem.BOMB && !(AppSettings.stitchMode.value as Boolean)) {
                    list.addOrIncrement(DailyRewardItem.PROTECT, count)
                } else if (rewardItem == DailyRewardItem.BUCKET && !(AppSettings.stitchMode.value as Boolean)) {
                    list.addOrIncrement(DailyRewardItem.UNPICK, count)
                } else if (rewardItem == DailyRewardItem.PROTECT && AppSettings.stitchMode.value as Boolean && !(AppSettings.existsErrorOpt.value as Boolean)) {
                    list.addOrIncrement(DailyRewardItem.BOMB, count)
                } else if (rewardItem == DailyRewardItem.UNPICK && AppSettings.stitchMode.value as Boolean && !(AppSettings.existsErrorOpt.value as Boolean)) {
                    list.addOrIncrement(DailyRewardItem.BUCKET, count)
                } else {
                    list.addOrIncrement(rewardItem, count)
                }
            }
            return list
        }
    }
}
