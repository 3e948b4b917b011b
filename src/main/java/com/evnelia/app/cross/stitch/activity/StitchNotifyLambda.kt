package com.evnelia.app.cross.stitch.activity

import com.evnelia.app.cross.stitch.interf.OnUpdateGalleryListener

/**
 * Passes the fixed gid to each OnUpdateGalleryListener this is applied to.
 */
class StitchNotifyLambda(private val gid: Long) : (OnUpdateGalleryListener) -> Unit {
    override fun invoke(notifyListeners: OnUpdateGalleryListener) {
        notifyListeners.onUpdateGallery(gid)
    }
}
