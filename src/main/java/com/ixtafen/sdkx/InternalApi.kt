package com.ixtafen.sdkx

/**
 * 只给 SDK 自己的模块用的接口
 */
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@Retention(AnnotationRetention.BINARY)
annotation class InternalApi
