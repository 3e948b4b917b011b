/*
 * Packs an item into one Int: column in bits 0–9, row in 10–19, pos in 20–25 and mode in 26–31;
 * color targets store a 24-bit RGB beneath the top mode bits.
 */
package com.evnelia.app.cross.stitch.util

object OrderItemDataUtil {
    private const val COLUMN_MASK: Int = 0b00000000_00000000_00000011_11111111
    private const val ROW_MASK: Int = 0b00000000_00001111_11111100_00000000
    private const val POS_MASK: Int = 0b00000011_11110000_00000000_00000000
    private const val MODE_MASK: Int = 0b11111100_00000000_00000000_00000000.toInt()
    private const val ROW_SHIFT = 10
    private const val POS_SHIFT = 20
    private const val MODE_SHIFT = 26

    const val NORMAL_MODE = 0b00000000_00000000_00000000_00000000
    const val CLEAR_ALL_MODE = 0b00000100_00000000_00000000_00000000
    const val TARGET_COLOR_MODE = 0b11000000_00000000_00000000_00000000.toInt()

    /**
     * Inputs are not masked, so each must fit its field; e.g. pos 3, row 5, column 7 gives 3145728
     * + 5120 + 7 = 3150855.
     */
    fun makeItemData(pos: Int, row: Int, column: Int, mode: Int = NORMAL_MODE) =
            mode or (pos shl POS_SHIFT) or (row shl ROW_SHIFT) or column

    fun makeColorTarget(color: Int) = TARGET_COLOR_MODE or (color and 0x00FFFFFF)

    fun getColor(value: Int) = (value and 0x00FFFFFF) or (0xFF shl 24)

    fun getColumn(value: Int) = value and COLUMN_MASK

    /**
     * The result is left unshifted, so compare it with the mode constants above; a color target
     * gives TARGET_COLOR_MODE.
     */
    fun getMode(value: Int) = (value and MODE_MASK)

    fun getPos(value: Int) = (value and POS_MASK) shr POS_SHIFT

    fun getRow(value: Int) = (value and ROW_MASK) shr ROW_SHIFT
}
