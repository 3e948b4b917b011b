/*
 * An androidx.startup Initializer whose create call registers AdManager and SdkXComponentImpl
 * through the sdkx injection functions, then initializes SdkXComponentImpl with the application.
 * It declares no dependencies on other initializers.
 */
package com.ixtafen.ads

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.ixtafen.sdkx.InternalApi
import com.ixtafen.sdkx.injectAdsComponent
import com.ixtafen.sdkx.injectSdkXComponent

@InternalApi
internal class SdkXInitializer : Initializer<SdkXInitializer> {

    private fun init(context: Context) {
        injectAdsComponent(AdManager)
        injectSdkXComponent(SdkXComponentImpl)
        SdkXComponentImpl.initialize(context.applicationContext as Application)
    }

    override fun create(context: Context): SdkXInitializer {
        init(context)
        return SdkXInitializer()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
