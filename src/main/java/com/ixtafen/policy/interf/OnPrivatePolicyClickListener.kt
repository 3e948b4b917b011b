/*
 * A listener with one callback, fired when the user chooses to exit.
 */
package com.ixtafen.policy.interf

interface OnPrivatePolicyClickListener {
    fun onExit()
}
