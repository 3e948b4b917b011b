/*
 * A subclassable listener whose visibility check answers false unless overridden.
 */
package com.ixtafen.policy.interf

abstract class HealthTipsListener {
    open fun isVisibleHealthTipListDialog(): Boolean {
        return false
    }
}
