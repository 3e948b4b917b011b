/*
 * Describes one day's sign-in reward as two parallel lists, one of reward kinds and one of their
 * amounts. Instances are filled only through the companion, because insert is private. The
 * companion either builds fixed seven-day tables or parses one day from JSON. In both cases
 * AppSettings.stitchMode decides whether tools appear as BOMB/BUCKET or as PROTECT/UNPICK.
 * preReward hands the non-picture entries to preGain, while getReward grants every entry.
 */
package com.evnelia.app.cross.stitch.bean

import com.evnelia.app.cross.stitch.dbservice.PicService
import com.evnelia.app.cross.stitch.kotlin.GainLocation
import com.evnelia.app.cross.stitch.kotlin.AppSettings
import com.evnelia.app.cross.stitch.model.Picture
import org.json.JSONObject

class DailyRewardBean {
    /**
     * Index i of counts holds the amount for items[i], and insert keeps both lists the same
     * length.
     */
    private val items = ArrayList<DailyRewardItem>(2)
    private val counts = ArrayList<Int>(2)

    /**
     * Duplicate kinds are merged, so inserting COINS 60 and then COINS 40 leaves one COINS entry
     * of 100. Each kind therefore appears at most once.
     */
    private fun insert(item: DailyRewardItem, count: Int) {
        val indexOf = items.indexOf(item)
        if (indexOf == -1) {
            items.add(item)
            counts.add(count)
        } else {
            counts[indexOf] += count
        }
    }

    fun count(): Int {
        return items.size
    }

    fun getItem(i: Int): DailyRewardItem {
        return items[i]
    }

    fun getItemCount(i: Int): Int {
        return counts[i]
    }

    /**
     * A PICTURE entry ignores its count. When picture is non-null, it stamps groupId with the
     * current time, swaps STATE_DAILY_INVISIBLE for STATE_DAILY_TAG and saves through PicService.
     * Every other entry calls gain with its count and does nothing if item.item is null.
     */
    fun getReward(picture: Picture?) {
        for (i in 0 until items.size) {
            val item = items[i]
            val count = counts[i]
            if (item == DailyRewardItem.PICTURE) {
                if (picture != null) {
                    picture.groupId = System.currentTimeMillis()
                    picture.clearFlag(Picture.STATE_DAILY_INVISIBLE)
                    picture.addFlag(Picture.STATE_DAILY_TAG)
                    PicService().update(picture)
                }
            } else {
                item.item?.gain(GainLocation.DAILY_SIGN, count)
            }
        }
    }

    /**
     * Walks the entries like getReward, but skips PICTURE and passes enable through to preGain.
     */
    fun preReward(enable: Boolean) {
        for (i in 0 until items.size) {
            val item = items[i]
            val count = counts[i]
            if (item == DailyRewardItem.PICTURE) {
                continue
            }
            item.item?.preGain(GainLocation.DAILY_SIGN, count, enable)
        }
    }

    companion object {

        /**
         * Index 0 is the first day. Both tool kinds are chosen from stitchMode as it reads at call
         * time.
         */
        fun adItems(hasPicture: Boolean): Array<DailyRewardBean> {
            return Array(7) {
                DailyRewardBean()
            }.also {
                it[0].insert(DailyRewardItem.COINS, 60)
                it[1].insert(DailyRewardItem.COINS, 120)
                it[2].insert(DailyRewardItem.COINS, 180)
                it[3].insert(DailyRewardItem.COINS, 240)
                it[4].insert(DailyRewardItem.COINS, 300)
                it[5].insert(DailyRewardItem.COINS, 400)
                // At index 5 the tool is BOMB in stitch mode and PROTECT otherwise, and index 6
                // follows the same pattern with BUCKET and UNPICK.
                if (AppSettings.stitchMode.value as Boolean)
                    it[5].insert(DailyRewardItem.BOMB, 2)
                else
                    it[5].insert(DailyRewardItem.PROTECT, 2)
                it[6].insert(DailyRewardItem.COINS, 500)
                if (AppSettings.stitchMode.value as Boolean)
                    it[6].insert(DailyRewardItem.BUCKET, 2)
                else
                    it[6].insert(DailyRewardItem.UNPICK, 2)
                // The picture is only added on the last day.
                if (hasPicture) {
                    it[6].insert(DailyRewardItem.PICTURE, 1)
                }
            }
        }

        /**
         * This table has the same layout as adItems but smaller amounts and one of each tool, and
         * it never contains PICTURE.
         */
        fun defaultItems(hasPicture: Boolean): Array<DailyRewardBean> {
            return Array(7) {
                DailyRewardBean()
            }.also {
                it[0].insert(DailyRewardItem.COINS, 30)
                it[1].insert(DailyRewardItem.COINS, 60)
                it[2].insert(DailyRewardItem.COINS, 90)
                it[3].insert(DailyRewardItem.COINS, 120)
                it[4].insert(DailyRewardItem.COINS, 150)
                it[5].insert(DailyRewardItem.COINS, 200)
                if (AppSettings.stitchMode.value as Boolean)
                    it[5].insert(DailyRewardItem.BOMB, 1)
                else
                    it[5].insert(DailyRewardItem.PROTECT, 1)
                it[6].insert(DailyRewardItem.COINS, 250)
                if (AppSettings.stitchMode.value as Boolean)
                    it[6].insert(DailyRewardItem.BUCKET, 1)
                else
                    it[6].insert(DailyRewardItem.UNPICK, 1)
            }
        }

        /**
         * Each enum kind's tag is read as an int, and a kind is skipped when reading throws or the
         * value is zero or below. PICTURE counts as 1 whatever its value, and only when hasPicture
         * is true.
         */
        fun parseJson(json: JSONObject, hasPicture: Boolean): DailyRewardBean {
            val result = DailyRewardBean()
            for (item in DailyRewardItem.values()) {
                val optInt = try {
                    json.optInt(item.tag)
                } catch (e: Exception) {
                    continue
                }
                if (optInt <= 0) {
                    continue
                }
                if (item == DailyRewardItem.PICTURE) {
                    if (hasPicture) {
                        result.insert(item, 1)
                    }
                } else {
                    // Tools are mapped to the current mode. Outside stitch mode BOMB becomes
                    // PROTECT and BUCKET becomes UNPICK. In stitch mode with existsErrorOpt false,
                    // the reverse holds. Since insert merges, BOMB 2 plus PROTECT 3 outside stitch
                    // mode yields a single PROTECT 5.
                    if (item == DailyRewardItem.BOMB && AppSettings.stitchMode.value as Boolean == false) {
                        result.insert(DailyRewardItem.PROTECT, optInt)
                    } else if (item == DailyRewardItem.BUCKET && AppSettings.stitchMode.value as Boolean == false) {
                        result.insert(DailyRewardItem.UNPICK, optInt)
                    } else if (item == DailyRewardItem.PROTECT && AppSettings.stitchMode.value as Boolean && AppSettings.existsErrorOpt.value as Boolean == false) {
                        result.insert(DailyRewardItem.BOMB, optInt)
                    } else if (item == DailyRewardItem.UNPICK && AppSettings.stitchMode.value as Boolean && AppSettings.existsErrorOpt.value as Boolean == false) {
                        result.insert(DailyRewardItem.BUCKET, optInt)
                    } else {
                        result.insert(item, optInt)
                    }

                }
            }
            return result
        }
    }
}
