/*
 * Tests one grid cell: true when the piece map and the mask both mark it and the cell is either
 * unfilled or flagged as an error.
 */
package com.evnelia.app.cross.stitch.view

import com.evnelia.app.cross.stitch.bean.StitchPiece

class ErrorMaskPredicate(
    private val piece: StitchPiece,
    private val maskFills: Array<BooleanArray>,
    private val fills: Array<BooleanArray>,
    private val errors: Array<BooleanArray>,
) : Function2<Int, Int, Boolean> {
    override fun invoke(x: Int, y: Int): Boolean {
        return this.piece.map[x][y] && this.maskFills[x][y] && (!this.fills[x][y] || this.errors[x][y])
    }
}
