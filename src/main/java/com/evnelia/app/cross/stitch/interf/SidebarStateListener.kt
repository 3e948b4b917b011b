/*
 * Host contract for a sidebar video bar; expand and collapse default to doing nothing, so
 * implementers override them only when needed.
 */
package com.evnelia.app.cross.stitch.interf

import android.view.View

interface SidebarStateListener {
    fun onUpdateVideoBarContent(contentView: View, coins: Int)
    fun onVideoBarExpand() {}
    fun onVideoBarCollapse() {}
    fun hasVideoBar(): Boolean
    fun onReward(coins: Int)
    fun readyShowVideo(): Boolean
}
