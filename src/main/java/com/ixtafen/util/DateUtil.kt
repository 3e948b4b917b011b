/*
 * Computes local day numbers, counted as days since 1970-01-01 using the default zone's raw
 * offset, and converts between them and epoch milliseconds. While supportEwPolicyTime is set, the
 * current day comes from EwPolicySDK server time. Otherwise it is derived from the boot instant
 * plus elapsed realtime, with boot date, boot offset and boot count persisted through SpfHelper.
 */
package com.ixtafen.util

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.pool.expand.SpfHelper
import java.util.TimeZone

object DateUtil {

    private val supportEwPolicyTime : Boolean = true

    /**
     * 今天的日期序号获取
     */
    @JvmStatic
    fun getTodayNum(): Int {
        return getDateNumberByTime(EwPolicySDK.curServerTime())
    }

    /**
     * Cache for the fallback path: todayDate holds the last computed day and clockDate the
     * wall-clock day it was computed on; a new wall-clock day triggers inspectDate.
     */
    private var clockDate = 0
    private var todayDate = 0
    @JvmStatic
    fun getTodayNum(context: Context): Int {
        if (supportEwPolicyTime) {
            return getDateNumberByTime(currentTimeMillis())
        } else {
            val d = getDateNumberByTime(System.currentTimeMillis())
            if (todayDate == 0 || d != clockDate || clockDate == 0) {
                inspectDate(context)
            }
            return todayDate
        }
    }


    fun currentTimeMillis(): Long {
        return if (supportEwPolicyTime) EwPolicySDK.curServerTime() else System.currentTimeMillis()
    }

    /**
     * 根据时间，获取日期序号
     * 日期序号：从1970-1-1 到当前日期的天数
     */
    @JvmStatic
    fun getDateNumberByTime(time: Long): Int {
        // Example in UTC+8: 57,600,000 + 28,800,000 = 86,400,000, so this gives day 1. rawOffset
        // ignores daylight saving.
        val offset = TimeZone.getDefault().rawOffset.toLong()
        return ((time + offset) / (24 * 60 * 60 * 1000)).toInt()
    }

    /**
     * 根据日期序号，获取该日期零点的时间
     * 日期序号：从1970-1-1 到当前日期的天数
     */
    @JvmStatic
    fun getTimeByDateNumber(date: Int): Long {
        return date * 24L * 60 * 60 * 1000 - TimeZone.getDefault().rawOffset
    }

    /**
     * 根据时间，获取日历天数
     */
    @JvmStatic
    fun getDaysByTime(time: Long): Int {
        return (time / (24 * 60 * 60 * 1000)).toInt()
    }

    /**
     * 根据一个时间，获取 下个一零点的时间
     */
    @JvmStatic
    fun getNextDayTime(time: Long): Long {
        // Example in UTC+8: time 57,600,000 falls in day 1, so the result is 2 × 86,400,000 −
        // 28,800,000 = 144,000,000.
        return (((time + TimeZone.getDefault().rawOffset) / (24 * 60 * 60 * 1000)) + 1) * 24 * 60 * 60 * 1000 - TimeZone.getDefault().rawOffset
    }

    /**
     * Detects a reboot. From API 24 it compares BOOT_COUNT with the stored count; otherwise it
     * uses the stored shutdown flag. On a reboot it clears the flag and records the boot info
     * again.
     */
    private fun checkShutdownInfo(context: Context): Boolean {
        var isShutdown = false

        if (Build.VERSION.SDK_INT >= 24) {//增加7.0版本的兼容
            var bootCount = 0
            try {
                bootCount = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
                val oldBootCount = SpfHelper.getInt("bootCount")
                if (oldBootCount != bootCount) {
                    SpfHelper.set("bootCount", bootCount)
                    isShutdown = true
                }
            } catch (e: Settings.SettingNotFoundException) {
                isShutdown = SpfHelper.getBoolean("shutdown")
            }

        } else {
            isShutdown = SpfHelper.getBoolean("shutdown")
        }

        if (isShutdown) {
            SpfHelper.set("shutdown", false)
            setBootInfo()
        }
        return isShutdown
    }

    @JvmStatic
    private fun getBootOffset(context: Context): Long {
        inspectDate(context)
        return SpfHelper.getLong("bootOffset")
    }

    /**
     * If the boot date derived from the wall clock differs from the stored one, the day is the
     * stored boot date plus whole days of elapsed realtime plus bootOffset. Example: a boot at
     * 22:00 (offset 79,200,000) with 3 h uptime gives 90,000,000 ms, one day later.
     */
    private fun inspectDate(context: Context) {
        var tmpDate: Int
        var bootDate = SpfHelper.getInt("bootDate")


        val initDate = getDateNumberByTime(System.currentTimeMillis() - SystemClock.elapsedRealtime())
        val today = getDateNumberByTime(System.currentTimeMillis())

        if (initDate != bootDate) {//日期异常，开机日期本身不正确
            tmpDate = if (checkShutdownInfo(context)) {//中途关机了开机后，重新设置日期
                bootDate = SpfHelper.getInt("bootDate")
                bootDate
            } else {
                bootDate
            }

            tmpDate += getDaysByTime(SystemClock.elapsedRealtime() + SpfHelper.getLong("bootOffset"))
            this.todayDate = tmpDate
        } else {//日期无异常时，直接获取日期
            this.todayDate = today
        }

        this.clockDate = today//本地时钟，记录本次获取日期的时钟点
    }

    private fun setBootInfo() {
        val initCal = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val initDate = getDateNumberByTime(initCal)
        SpfHelper.set("bootDate", initDate)
        // Epoch ms of local midnight on the boot day; bootOffset is the time from that midnight to
        // boot.
        val initTime = initDate * 24L * 60 * 60 * 1000 - TimeZone.getDefault().rawOffset
        SpfHelper.set("bootOffset", initCal - initTime)
    }

}
