/*
 * Shows a short toast naming the consumed sku; queryInappPurchases posts it to the main thread
 * after a debug consume.
 */
package com.ixtafen.billing

import android.content.Context
import android.widget.Toast

internal class ConsumeToastAction(
    private val context: Context,
    private val commodity: BillingItem,
) : () -> Unit {

    override fun invoke() {
        Toast.makeText(context, "已消耗成功--${commodity.sku}", Toast.LENGTH_SHORT).show()
    }

}
