/*
 * Reports added download tasks, either singly by task and group id or as a batch.
 */
package com.evnelia.app.cross.stitch.interf

import java.util.ArrayList

interface OnAddTaskListener {
    fun onAddDownloadTask(taskId: Long, groupId: Long)
    fun onAddDownloadTask(list: ArrayList<Array<Long>>)
}
