/*
 * Immutable record of a key with optional params or value, tied to an endpoint.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.EventEndPoint

data class CacheEvent(
    val isEvent: Boolean,
    val endPoint: EventEndPoint,
    val key: String,
    val params: Map<String, Any?>? = null,
    val value: Any? = null,
)
