package com.evnelia.app.cross.stitch.activity

import listener.ActionListener

/**
 * Passes the fixed gid to each ActionListener this is applied to.
 */
class StitchNotifyLambda(private val gid: Long) : (ActionListener) -> Unit {
    override fun invoke(notifyListeners: ActionListener) {
        notifyListeners.onNotified(gid)
    }
}
