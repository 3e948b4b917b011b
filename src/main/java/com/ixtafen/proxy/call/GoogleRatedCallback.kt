/*
 * Sets the GOOGLE_RATED state bit when the Play review flow finishes successfully.
 */
package com.ixtafen.proxy.call

internal object GoogleRatedCallback : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        CommonFunc.state.addState(CommonFunc.GOOGLE_RATED)
    }
}
