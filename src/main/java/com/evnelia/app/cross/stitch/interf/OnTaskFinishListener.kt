/*
 * One callback taking an id plus a flag marking whether that id is a group.
 */
package com.evnelia.app.cross.stitch.interf

interface OnTaskFinishListener {
    fun onTaskFinish(id: Long, isGroup: Boolean)
}
