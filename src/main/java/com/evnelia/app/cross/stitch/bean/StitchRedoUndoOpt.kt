package com.evnelia.app.cross.stitch.bean

/**
 * 重做或撤销操作项
 */
data class StitchRedoUndoOpt(
    var row: Int,
    var column: Int,
    var pos: Int,
    val oldPos: Int,
)
