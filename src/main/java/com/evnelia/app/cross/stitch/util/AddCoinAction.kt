/*
 * Debug action that adds 100000 coins to the in-memory count.
 */
package com.evnelia.app.cross.stitch.util

import android.content.Context

import com.evnelia.app.cross.stitch.kotlin.Item

internal object AddCoinAction:(Context)->Unit{
    override fun invoke(context: Context) {
        Item.COIN.value.value += 100000
        // Re-encodes after the increment so the stored string matches the new total.
        Item.COIN.strValue.value = DesBase64Codec.encryptToBase64(Item.COIN.value.value.toString())
    }

}
