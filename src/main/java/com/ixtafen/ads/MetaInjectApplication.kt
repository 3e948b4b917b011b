/*
 * Wraps an existing Application so that code handed this instance reaches the wrapped app's
 * lifecycle and callback registrations. ApplicationInfo lookups through its package manager also
 * carry an APP_STORE meta-data entry holding SdkXComponentImpl.getChannel(). The constructor
 * attaches the wrapped application as the base context, so inherited Context calls fall through to
 * it. The lifecycle and registration overrides forward explicitly to the same delegate.
 */
package com.ixtafen.ads

import android.app.Application
import android.content.ComponentCallbacks
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle

internal class MetaInjectApplication : Application {
    private val delegate: Application

    constructor(application: Application) : super() {
        this.delegate = application
        // ContextWrapper methods such as getPackageManager read the base context, so
        // super.getPackageManager() depends on this attach happening first.
        attachBaseContext(application)
    }

    /**
     * A new wrapper is built on every call, around the package manager of the base context.
     */
    override fun getPackageManager(): PackageManager {
        // Adds the channel as APP_STORE meta-data to every queried ApplicationInfo
        class MetaDataPackageManager(manager: PackageManager) : PackageManagerWrapper(manager) {
            override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
                return super.getApplicationInfo(packageName, flags).apply {
                    // metaData is null when the manifest declares no meta-data, so a Bundle is
                    // created before the put.
                    if (metaData == null) {
                        metaData = Bundle()
                    }
                    // This replaces any APP_STORE value already declared, and the channel is read
                    // afresh on each lookup.
                    metaData.putString("APP_STORE", SdkXComponentImpl.getChannel())
                }
            }
        }

        return MetaDataPackageManager(super.getPackageManager())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        delegate.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        delegate.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        delegate.onTrimMemory(level)
    }

    override fun onCreate() {
        delegate.onCreate()
    }

    override fun registerComponentCallbacks(callbacks: ComponentCallbacks?) {
        delegate.registerComponentCallbacks(callbacks)
    }

    override fun unregisterComponentCallbacks(callbacks: ComponentCallbacks?) {
        delegate.unregisterComponentCallbacks(callbacks)
    }

    override fun onTerminate() {
        delegate.onTerminate()
    }

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        delegate.registerActivityLifecycleCallbacks(callback)
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        delegate.unregisterActivityLifecycleCallbacks(callback)
    }

    override fun registerOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        delegate.registerOnProvideAssistDataListener(callback)
    }

    override fun unregisterOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        delegate.unregisterOnProvideAssistDataListener(callback)
    }

}
