/*
 * Reports revenue to Taichi30 when a Google purchase is verified with state 0. The value and
 * currency come from the lambdas passed in, keyed by the product id.
 */
package com.ixtafen.proxy.imp

import android.content.Context

import com.ixtafen.proxy.call.Taichi30
import com.yifants.sdk.purchase.GooglePurchase
import com.yifants.sdk.purchase.VerifyHelper

class YifanTaichi30Imp(
    private val context: Context,
    private val value: (sku: String) -> Double,
    private val currency: (sku: String) -> String,
) : VerifyHelper.VerifyPurchaseListener {

    init {
        // Touch the object so that Taichi30 is initialised early
        Taichi30
    }

    override fun onVerifyFinish(purchase: GooglePurchase?) {
        // A null purchase, a state other than 0, or a null productId skips reporting entirely.
        if (purchase?.state == 0) {
            purchase.productId?.let { productId ->
                Taichi30.onPurchaseRevenue(
                    context,
                    value(productId),
                    currency(productId)
                )
            }
        }
    }

    override fun onVerifyError(errorCode: Int, purchase: GooglePurchase?) {
    }

}
