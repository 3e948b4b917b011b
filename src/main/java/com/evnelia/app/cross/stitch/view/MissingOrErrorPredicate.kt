/*
 * True for a cell the mask expects but that is still unfilled, or for any error cell whether or
 * not the mask covers it.
 */
package com.evnelia.app.cross.stitch.view

class MissingOrErrorPredicate(
    private val maskFills: Array<BooleanArray>,
    private val fills: Array<BooleanArray>,
    private val errors: Array<BooleanArray>
) :Function2<Int, Int, Boolean> {
    override fun invoke(x: Int, y: Int): Boolean {
        return (maskFills[x][y] && !fills[x][y]) || errors[x][y]
    }
}
