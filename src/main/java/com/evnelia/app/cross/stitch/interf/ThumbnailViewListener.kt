/*
 * Receives a filled and a blank bitmap, plus row and column ranges with an alpha for updates.
 */
package com.evnelia.app.cross.stitch.interf

import android.graphics.Bitmap

interface ThumbnailViewListener {
    fun onUpdate(startRow: Int, endRow: Int, startColumn: Int, endColumn: Int, alpha: Int)
    fun onSetData(filledBitmap: Bitmap, blankBitmap: Bitmap)
}
