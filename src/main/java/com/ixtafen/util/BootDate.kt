/*
 * Converts timestamps into local day numbers, which are days since the epoch shifted by the
 * default zone's raw offset. currentDay reads currentTime, the EwPolicySDK clock while useSdkTime
 * is true. Otherwise it caches a day built from a stored boot day plus elapsed realtime, and
 * refreshes that cache when the wall-clock day changes. checkReboot spots a new boot from
 * BOOT_COUNT or the "shutdown" flag, then saveBootOffset re-anchors the values kept in SpfHelper.
 */
package com.ixtafen.util

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.pool.expand.SpfHelper
import java.util.TimeZone

/**
 * 日期计算工具类。
 */
object BootDate {
    /**
     * Wall-clock local day at the last refresh; 0 means nothing is cached yet, so the next read
     * refreshes.
     */
    private var lastDay = 0
    private var cachedDay = 0
    private val useSdkTime = true

    private fun checkReboot(context: Context): Boolean {
        var reboot = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val bootCount = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
                if (SpfHelper.getInt("bootCount") != bootCount) {
                    SpfHelper.set("bootCount", bootCount)
                    reboot = true
                }
            } catch (e: Settings.SettingNotFoundException) {
                reboot = SpfHelper.getBoolean("shutdown")
            }
        } else {
            reboot = SpfHelper.getBoolean("shutdown")
        }
        // Clearing the flag stops one shutdown from being reported twice.
        if (reboot) {
            SpfHelper.set("shutdown", false)
            saveBootOffset()
        }
        return reboot
    }

    /**
     * rawOffset ignores daylight saving; with +8h (28,800,000 ms), time 57,600,000 gives
     * 86,400,000 / 86,400,000 = day 1.
     */
    @JvmStatic
    fun toLocalDay(time: Long) = ((time + TimeZone.getDefault().rawOffset) / (24 * 3600 * 1000L)).toInt()

    /**
     * No zone shift, so a span of 90,000,000 ms counts as 1 whole day.
     */
    @JvmStatic
    fun toDayIndex(time: Long) = (time / (24 * 3600 * 1000L)).toInt()

    /**
     * 获取当前时间的日历记录（得到的是一个从 1970 年到现在的天数：转换时区后）
     *
     * @return 从 1970 年到现在的天数
     */
    @JvmStatic
    fun currentDay(context: Context): Int {
        if (useSdkTime) {
            return toLocalDay(currentTime())
        }
        val day = toLocalDay(System.currentTimeMillis())
        if (day != lastDay || lastDay == 0 || cachedDay == 0) {
            refreshDay(context)
        }
        return cachedDay
    }

    // Derives the day from the stored boot date and elapsed time when the boot day no longer matches
    private fun refreshDay(context: Context) {
        val bootDate = SpfHelper.getInt("bootDate")
        val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val bootDay = toLocalDay(bootTime)
        val nowDay = toLocalDay(System.currentTimeMillis())
        // A mismatch means the wall clock no longer agrees with the stored boot day. In that case
        // the day is bootDate plus the whole days since that day's local midnight. For example,
        // offset 3h plus 22h elapsed is 90,000,000 ms, which gives bootDate + 1.
        cachedDay = if (bootDay != bootDate) {
            val day = if (checkReboot(context)) {
                SpfHelper.getInt("bootDate")
            } else bootDate
            val bootOffset = SpfHelper.getLong("bootOffset")
            day + toDayIndex(SystemClock.elapsedRealtime() + bootOffset)
        } else {
            nowDay
        }
        lastDay = nowDay
    }

    private fun saveBootOffset() {
        val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val bootDay = toLocalDay(bootTime)
        SpfHelper.set("bootDate", bootDay)
        // Milliseconds from the boot day's local midnight to boot. With rawOffset 0 and boot at
        // 06:00, this is 21,600,000.
        val offset = bootTime - (bootDay * (24 * 3600 * 1000L) - TimeZone.getDefault().rawOffset)
        SpfHelper.set("bootOffset", offset)
    }

    fun currentTime() = if (useSdkTime) {
        EwPolicySDK.currentTimeMillis()
    } else System.currentTimeMillis()
}
