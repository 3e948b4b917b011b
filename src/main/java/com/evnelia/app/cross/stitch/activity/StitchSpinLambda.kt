/*
 * Starts the activity's save with code 9 when gotoSpin is set, otherwise 7.
 */
package com.evnelia.app.cross.stitch.activity

class StitchSpinLambda(
    private val activity: StitchActivity,
    private val gotoSpin: Boolean,
) : () -> Unit {
    override fun invoke() {
        activity.startSave(if (gotoSpin) 9 else 7)
    }
}
