package com.ixtafen.event.exception

/** Set-up error of the analytics side, e.g. a missing platform key. */
class EwAnalyticsException(message: String) : RuntimeException(message)
