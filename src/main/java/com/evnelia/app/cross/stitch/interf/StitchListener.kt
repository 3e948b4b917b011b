/*
 * Callbacks a stitching view raises to its host for progress, errors, zoom, selection, fill and
 * autosave; useProp is the only method that returns a value.
 */
package com.evnelia.app.cross.stitch.interf

import com.evnelia.app.cross.stitch.bean.AdapterNotifyItemInfo

import java.util.ArrayList

interface StitchListener {
    fun onColorFinishStateChange(pos: Int)
    fun onAutoSelectedChar(pos: Int)
    fun onUpdateError(num: Int)
    fun onFinish()
    fun onProgressChange(num: Int)
    /**
     * Overloaded: this form reports availability for both zoom directions, while the next reports
     * a single direction.
     */
    fun onZoomStateChange(isInEnable: Boolean, isOutEnable: Boolean)
    fun onZoomStateChange(inOrOut: Boolean)
    fun onSinglePointMoveUp()
    fun onUpdateRemain(num: Int)
    fun onTouched()
    fun onSmartVisibleChange(listChange: ArrayList<AdapterNotifyItemInfo>)
    fun onFillEnd()
    fun onAutoSave()
    fun useProp(type: Int): Boolean
}
