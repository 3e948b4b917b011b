/*
 * Callbacks to show or hide a gift and to pass its time text.
 */
package com.evnelia.app.cross.stitch.interf

interface GiftTimerListener {
    fun onShowGift()
    fun onUpdateTime(time: String)
    fun onHideGift()
}
