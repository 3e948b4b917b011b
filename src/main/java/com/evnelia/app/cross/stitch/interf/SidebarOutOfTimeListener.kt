/*
 * One no-argument callback signalling that the sidebar has run out of time.
 */
package com.evnelia.app.cross.stitch.interf

interface SidebarOutOfTimeListener {
    fun onOutOfTime()
}
