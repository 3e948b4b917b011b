/*
 * Reports whether a grid cell is both filled and flagged as an error, reading each array at
 * [x][y].
 */
package com.evnelia.app.cross.stitch.view

class ErrorOverlapPredicate(
    private val fills: Array<BooleanArray>,
    private val errors: Array<BooleanArray>
): Function2<Int, Int, Boolean> {
    override fun invoke(x: Int, y: Int): Boolean {
        return fills[x][y] && errors[x][y]
    }
}
