package com.ixtafen.analytics

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixtafen.event.EwEventSDK

/**
 * The application and Firebase instance that EwEventSDK.initialize() set up
 */
object Analytics {
    @JvmStatic
    fun getContext(): Context = EwEventSDK.application

    @JvmStatic
    fun getFirebaseAnalytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(getContext())

    /**
     * A debuggable build counts as debug mode.
     */
    @JvmStatic
    fun isDebug() = getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
