/*
 * Stores the injected ads and SdkX components in private file-level fields. The public getters
 * throw IllegalStateException until the matching inject function has run. Injecting again replaces
 * the earlier component.
 */
package com.ixtafen.sdkx

private var adsImpl: AdsComponent? = null
private var sdkXImpl: SdkXComponent? = null

/**
 * 广告模块；注入前使用会抛出异常
 */
val ads: AdsComponent
    get() = adsImpl ?: throw IllegalStateException("AdsComponent not injected")

val sdkX: SdkXComponent
    get() = sdkXImpl ?: throw IllegalStateException("SdkXComponent not injected")

@InternalApi
fun injectAdsComponent(component: AdsComponent) {
    adsImpl = component
}

@InternalApi
fun injectSdkXComponent(component: SdkXComponent) {
    sdkXImpl = component
}
