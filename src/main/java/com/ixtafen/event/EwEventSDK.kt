package com.ixtafen.event

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Process
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtafen.event.database.DBHelper
import com.umeng.analytics.MobclickAgent
import com.zenratra.sdk.dataacqu.YFDataAgent
import java.lang.ref.WeakReference

/**
 * 打点SDK：事件与用户属性发往各平台，同时记入本地事件库
 */
object EwEventSDK {

    /**
     * 打点支持的平台。Each keeps its own default params, which every event it sends carries; a
     * param the event gives itself wins over a default of the same key.
     */
    enum class EventPlatform {
        FIREBASE {
            override fun send(context: Context, event: String, params: Map<String, Any?>) {
                FirebaseAnalytics.getInstance(context).logEvent(event, toBundle(params))
            }

            override fun setProperty(context: Context, name: String, value: Any?) {
                FirebaseAnalytics.getInstance(context).setUserProperty(name, value?.toString())
            }
        },
        YIFAN {
            override fun send(context: Context, event: String, params: Map<String, Any?>) {
                YFDataAgent.trackEvents(event, params)
            }

            override fun setProperty(context: Context, name: String, value: Any?) {
                YFDataAgent.trackUserSet(mapOf(name to value))
            }
        },
        UMENG {
            override fun send(context: Context, event: String, params: Map<String, Any?>) {
                // Without params the parameterless call is used.
                if (params.isEmpty()) {
                    MobclickAgent.onEvent(context, event)
                } else {
                    MobclickAgent.onEventObject(context, event, params)
                }
            }

            // Umeng takes no user properties.
            override fun setProperty(context: Context, name: String, value: Any?) {}
        };

        internal val defaultParams = HashMap<String, Any>()

        internal abstract fun send(context: Context, event: String, params: Map<String, Any?>)

        internal abstract fun setProperty(context: Context, name: String, value: Any?)
    }

    /**
     * Sends to a set of platforms. Each event and user property is also written once to the local
     * event database, with the params the caller gave (without the defaults).
     */
    class EventLogger internal constructor(private val platforms: () -> List<EventPlatform>) {

        @JvmOverloads
        fun logEvent(context: Context, event: String, params: Map<String, Any?>? = null) {
            @Suppress("UNCHECKED_CAST")
            DBHelper.logEvent(event, params?.filterValues { it != null } as Map<String, Any>?, Process.myUid())
            for (platform in platforms()) {
                platform.send(context, event, platform.defaultParams + (params ?: emptyMap()))
            }
        }

        fun setUserProperty(context: Context, name: String, value: Any?) {
            DBHelper.setUserProperty(name, value?.toString(), Process.myUid())
            for (platform in platforms()) {
                platform.setProperty(context, name, value)
            }
        }

        fun addDefaultEventParameters(context: Context, key: String, value: Any) {
            for (platform in platforms()) {
                platform.defaultParams[key] = value
            }
        }

        fun removeDefaultEventParameters(context: Context, key: String) {
            for (platform in platforms()) {
                platform.defaultParams.remove(key)
            }
        }
    }

    internal lateinit var application: Application
        private set

    // Until initialize() names them, the event platform sends to no platform.
    private var platforms: List<EventPlatform> = emptyList()
    private val eventLogger = EventLogger { platforms }
    private val yiFanLogger = EventLogger { listOf(EventPlatform.YIFAN) }
    private val firebaseLogger = EventLogger { listOf(EventPlatform.FIREBASE) }

    // The activity last resumed or paused, held weakly and dropped when it is destroyed.
    private var activity: WeakReference<Activity>? = null

    /**
     * @param platforms 打点支持的平台
     */
    @JvmStatic
    fun initialize(application: Application, vararg platforms: EventPlatform, registeredSdkX: Boolean = false) {
        this.application = application
        this.platforms = platforms.toList()
        DBHelper.init(application)
    }

    /**
     * The platforms given to initialize()
     */
    @JvmStatic
    fun getEventPlatform() = eventLogger

    @JvmStatic
    fun getYiFanPlatform() = yiFanLogger

    @JvmStatic
    fun getFirebasePlatform() = firebaseLogger

    @JvmStatic
    fun trackAdjustEvent(token: String) {
        Adjust.trackEvent(AdjustEvent(token))
    }

    /**
     * 带收入的Adjust事件，收入以USD计
     */
    @JvmStatic
    fun trackAdjustEvent(token: String, revenue: Float) {
        val event = AdjustEvent(token)
        event.setRevenue(revenue.toDouble(), "USD")
        Adjust.trackEvent(event)
    }

    @JvmStatic
    fun updateActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    @JvmStatic
    fun releaseActivity(activity: Activity) {
        if (this.activity?.get() === activity) {
            this.activity = null
        }
    }

    // Whole numbers go as Long and fractions as Double; anything else as its text.
    private fun toBundle(params: Map<String, Any?>) = Bundle().apply {
        for ((key, value) in params) {
            when (value) {
                is Int -> putLong(key, value.toLong())
                is Long -> putLong(key, value)
                is Float -> putDouble(key, value.toDouble())
                is Double -> putDouble(key, value)
                else -> putString(key, value?.toString())
            }
        }
    }
}
