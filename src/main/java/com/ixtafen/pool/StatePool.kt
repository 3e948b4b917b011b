/*
 * Keeps app-wide values keyed by string, on top of TStatePool. After bindApplication, activity
 * lifecycle callbacks write the latest created or resumed activity to "curActivity" and a paused
 * flag to "activityPausing" through the pool's set. A key gets its source either from register or,
 * at its first load, from the factory given to setValueFactory. The typed getters load on each
 * read, so a bound handler is asked again every time.
 */
package com.ixtafen.pool

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ixtafen.pool.handler.ValueHandler
import com.ixtafen.util.SystemProps

/**
 * 全局的值池. bindApplication后可取到"curActivity"(当前Activity)和"activityPausing"
 */
object StatePool : TStatePool<String, Any>() {
    /**
     * Only bindApplication assigns this; SpfHelper reads it to reach SharedPreferences.
     */
    var application: Application? = null
        private set
    private var valueFactory: ((String) -> ValueHandler<String, Any>?)? = null

    @JvmStatic
    fun bindApplication(application: Application) {
        // Calling again with the same Application does nothing, which keeps the lifecycle
        // callbacks from being registered twice.
        if (this.application === application) return
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                set("curActivity", activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                set("curActivity", activity)
                set("activityPausing", false)
            }

            // Paused sets the flag to true and the next resume sets it back to false.
            override fun onActivityPaused(activity: Activity) {
                set("activityPausing", true)
            }

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Only the current activity is cleared; destroying a background activity keeps
                // "curActivity" as it is. Observers are not told, because StateValue does not
                // notify when the new value is null.
                if (get("curActivity") === activity) set("curActivity", null)
            }
        })
    }

    /**
     * 为没有值来源的key给出handler
     */
    @JvmStatic
    fun setValueFactory(factory: (String) -> ValueHandler<String, Any>?) {
        valueFactory = factory
    }

    /**
     * With no factory installed, keys have no handler and keep only the values set on them.
     */
    override fun onCreateStateValue(key: String): ValueHandler<String, Any>? = valueFactory?.invoke(key)

    @JvmStatic
    fun register(key: String, handler: ValueHandler<String, Any>) {
        // Passing load=false creates the entry without asking the factory. Binding then sets state
        // bit 1, so later loads never ask the factory for this key.
        getValue(key, false).bindValueHandle(handler)
    }

    /**
     * 系统属性(不入池)
     */
    @JvmStatic
    fun getSystemProp(name: String): StateValue<String, Any> = StateValue<String, Any>(name).also { sv ->
        SystemProps.getSystemProperty(name)?.takeIf { it.isNotEmpty() }?.let { sv.setValue(it) }
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean = getValue(key, true).asBoolean() ?: false

    @JvmStatic
    fun getInt(key: String): Int = getValue(key, true).asInt() ?: 0

    @JvmStatic
    fun addCount(key: String, count: Int, default: Int) {
        set(key, (getValue(key, true).asInt() ?: default) + count)
    }
}
