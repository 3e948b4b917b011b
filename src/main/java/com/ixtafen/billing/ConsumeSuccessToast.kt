/*
 * A no-argument function object that shows a short toast naming the sku of the item and using the
 * context given at construction.
 */
package com.ixtafen.billing

import android.content.Context
import android.widget.Toast

internal class ConsumeSuccessToast(
    private val context: Context,
    private val commodity: BillingItem
) : () -> Unit {

    override operator fun invoke() {
        Toast.makeText(context, "已消耗成功--${commodity.sku}", Toast.LENGTH_SHORT).show()
    }

}
