/*
 * One callback asking for a gallery refresh for a given group id.
 */
package com.evnelia.app.cross.stitch.interf

interface OnUpdateGalleryListener {
    fun onUpdateGallery(groupId: Long)
}
