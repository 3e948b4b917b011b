/*
 * Describes one color piece of a stitch pattern: its color and a gray version derived from it, an
 * index, a remaining count, display flags and a boolean grid in map, plus bitmap caches that
 * callers fill and later release. The map-only constructor makes a clear piece with color 0. The
 * color constructor computes grayColor through PatternBitmaps.toGray and sets clear to false. The
 * recycle methods release groups of the caches, and two of the groups share selectedBitmap and
 * markBitmap. As a data class with an Array field, equals and hashCode compare map by reference,
 * not by contents.
 */
package com.evnelia.app.cross.stitch.bean

import android.graphics.Bitmap
import com.evnelia.app.cross.stitch.helper.PatternBitmaps

data class StitchPiece(
    val color: Int,
    val grayColor: Int,
    val index: Int,
    val clear: Boolean,
    var remainNum: Int,
    var isProtect: Boolean,
    var isSelected: Boolean,
    var isSmartVisible: Boolean,
    var visible: Boolean,
    val map: Array<BooleanArray>
) {
    var gridBitmap: Bitmap? = null
    var previewBitmap: Bitmap? = null
    var patternBitmap: Bitmap? = null
    var colorBitmap: Bitmap? = null
    var highlightBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var selectedBitmap: Bitmap? = null
    var markBitmap: Bitmap? = null
    var shadowBitmap: Bitmap? = null

    constructor(map: Array<BooleanArray>) : this(
        color = 0,
        grayColor = 0,
        index = 0,
        clear = true,
        remainNum = 0,
        isProtect = false,
        isSelected = false,
        isSmartVisible = false,
        visible = true,
        map = map
    )

    constructor(
        color: Int,
        index: Int,
        map: Array<BooleanArray>,
        remainNum: Int = 0,
        isProtect: Boolean = false,
        isSelected: Boolean = false,
        isSmartVisible: Boolean = true,
        visible: Boolean = true
    ) : this(
        color = color,
        grayColor = PatternBitmaps.toGray(color),
        index = index,
        clear = false,
        remainNum = remainNum,
        isProtect = isProtect,
        isSelected = isSelected,
        isSmartVisible = isSmartVisible,
        visible = visible,
        map = map
    )

    /**
     * There is no lower bound, so calling this at 0 leaves remainNum at -1.
     */
    fun decrementRemainNum() {
        remainNum--
    }

    fun incrementRemainNum() {
        remainNum++
    }

    // bitmap and usePixelPattern are not used; mute picks the tinted pattern over the RGB image
    fun createPatternBitmap(
        bitmap: Bitmap?,
        pattern: Bitmap,
        usePixelPattern: Boolean,
        mute: Boolean,
        blankBitmap: Bitmap
    ): Bitmap {
        // Both branches tint with this piece's color. Only the non-mute branch first passes
        // pattern and blankBitmap through blendPattern.
        val baseBitmap = if (mute) {
            PatternBitmaps.tintBitmap(pattern, color)
        } else {
            PatternBitmaps.tintBitmap(PatternBitmaps.blendPattern(pattern, blankBitmap), color)
        }
        return baseBitmap
    }

    /**
     * Each field is nulled after recycle, so a repeated call finds null and skips it.
     * selectedBitmap and markBitmap are also released by recycleSelectionBitmaps.
     */
    fun recycleOverlayBitmaps() {
        highlightBitmap?.recycle()
        highlightBitmap = null
        maskBitmap?.recycle()
        maskBitmap = null
        selectedBitmap?.recycle()
        selectedBitmap = null
        markBitmap?.recycle()
        markBitmap = null
    }

    fun recycleBaseBitmaps() {
        gridBitmap?.recycle()
        gridBitmap = null
        previewBitmap?.recycle()
        previewBitmap = null
        patternBitmap?.recycle()
        patternBitmap = null
        colorBitmap?.recycle()
        colorBitmap = null
    }

    /**
     * This releases a subset of recycleOverlayBitmaps, leaving highlightBitmap and maskBitmap in
     * place.
     */
    fun recycleSelectionBitmaps() {
        selectedBitmap?.recycle()
        selectedBitmap = null
        markBitmap?.recycle()
        markBitmap = null
    }
}
