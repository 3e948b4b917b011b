/*
 * As a data class holding an IntArray, equality compares colorRemains by reference.
 */
package com.evnelia.app.cross.stitch.bean

data class RecordNumData(
    val totalRemain: Int,
    val totalError: Int,
    val colorRemains: IntArray
)
