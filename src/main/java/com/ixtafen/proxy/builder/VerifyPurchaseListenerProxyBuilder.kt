/*
 * Builds a VerifyPurchaseListener that relays purchase-verification results through BaseBuilder's
 * notifyListeners. proxyTaichi30 optionally registers a YifanTaichi30Imp and returns the builder
 * for chaining. create forwards both callbacks with their arguments unchanged.
 */
package com.ixtafen.proxy.builder

import android.content.Context
import com.ixtafen.proxy.imp.YifanTaichi30Imp
import com.yifants.sdk.purchase.GooglePurchase
import com.yifants.sdk.purchase.VerifyHelper
import com.yifants.sdk.purchase.VerifyHelper.VerifyPurchaseListener

class VerifyPurchaseListenerProxyBuilder(listener: VerifyHelper.VerifyPurchaseListener?) :
    BaseBuilder<VerifyPurchaseListener>(listener) {

    /**
     * value and currency are handed to YifanTaichi30Imp without being called here, as functions
     * from a String to a Double and to a String.
     */
    fun proxyTaichi30(
        context: Context,
        value: (String) -> Double,
        currency: (String) -> String
    ): VerifyPurchaseListenerProxyBuilder {
        addListener(YifanTaichi30Imp(context, value, currency))
        return this
    }

    override fun create(): VerifyPurchaseListener {
        return object : VerifyPurchaseListener {
            override fun onVerifyError(code: Int, purchase: GooglePurchase?) =
                notifyListeners { onVerifyError(code, purchase) }

            override fun onVerifyFinish(purchase: GooglePurchase?) =
                notifyListeners { onVerifyFinish(purchase) }
        }
    }
}
