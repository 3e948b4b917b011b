/*
 * Holds one stitch color's state (index, remaining count, clear, protect, selected and
 * smart-visible flags) plus cached bitmaps in two sets, idle and move. Each reset method recycles
 * and nulls only its own set, so one set can be dropped while the other stays; minBitmaps is
 * cleared by neither.
 */
package com.evnelia.app.cross.stitch.bean

import android.graphics.Bitmap

data class StitchPiece2 constructor(
        val color: Int,
        var index: Int,
        var clear: Boolean,
        var remainNum: Int,
        var isProtect: Boolean,
        var isSelected: Boolean,
        var isSmartVisible: Boolean
) {

    var blankIdleBitmap: Bitmap? = null
    var blankMoveBitmap: Bitmap? = null

    var selIdleBitmap: Bitmap? = null
    var selMoveBitmap: Bitmap? = null

    /**
     * Each bitmap array has 16 slots that start null.
     */
    var fillMoveBitmaps: Array<Bitmap?> = arrayOfNulls(16)

    var errMoveBitmaps: Array<Bitmap?> = arrayOfNulls(16)

    var fillIdleBitmaps: Array<Bitmap?> = arrayOfNulls(16)

    var errIdleBitmaps: Array<Bitmap?> = arrayOfNulls(16)

    var minBitmaps: Array<Bitmap?> = arrayOfNulls(16)

    /**
     * This constructor always sets clear to false; the no-argument one sets clear true with zero
     * color, index and count.
     */
    constructor(color: Int, index: Int, remainNum: Int = 1, isProtect: Boolean = false, isSelected: Boolean = false, isSmartVisible: Boolean = true) : this(color, index, false, remainNum, isProtect, isSelected, isSmartVisible)

    constructor() : this(0, 0, true, 0, false, false, false)

    fun addRemainNum() {
        remainNum++
    }

    fun subtractRemainNum() {
        // remainNum has no lower bound, so calling this at zero makes it negative.
        remainNum--
    }

    fun resetAllIdleBitmaps() {
        fillIdleBitmaps.forEach {
            // A recycled bitmap must not be drawn again, so any other reference to it must also be
            // dropped.
            it?.recycle()
        }
        fillIdleBitmaps.fill(null)

        errIdleBitmaps.forEach {
            it?.recycle()
        }
        errIdleBitmaps.fill(null)

        blankIdleBitmap?.recycle()
        blankIdleBitmap = null

        selIdleBitmap?.recycle()
        selIdleBitmap = null
    }

    fun resetAllMoveBitmaps() {
        fillMoveBitmaps.forEach {
            it?.recycle()
        }
        fillMoveBitmaps.fill(null)

        errMoveBitmaps.forEach {
            it?.recycle()
        }
        errMoveBitmaps.fill(null)

        blankMoveBitmap?.recycle()
        blankMoveBitmap = null

        selMoveBitmap?.recycle()
        selMoveBitmap = null
    }
}
