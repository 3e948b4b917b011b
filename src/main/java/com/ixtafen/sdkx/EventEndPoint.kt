/*
 * Lists where an event or user property is sent.
 */
package com.ixtafen.sdkx

/**
 * 打点的目的地
 */
enum class EventEndPoint {
    YF, FIREBASE, ADJUST, UMENG
}
