/*
 * countStr is computed once at construction by encoding count's decimal text with
 * DesBase64Codec.encryptToBase64.
 */
package com.evnelia.app.cross.stitch.bean

import com.evnelia.app.cross.stitch.util.DesBase64Codec

data class SpinItem(
    val unit: TurnTableItem,
    val count: Int,
    var weight: Int = 1,
    var color: Int = -0x100,
    var tempIndex: Int = 0,
    val countStr: String = DesBase64Codec.encryptToBase64(count.toString())
)
