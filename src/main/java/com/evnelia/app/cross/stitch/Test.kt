/*
 * Sets a flag and starts coroutines in the global scope that finish at once, and test2 suspends
 * until one such coroutine yields true.
 */
package com.evnelia.app.cross.stitch

import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object Test {
    var open = false
    suspend fun test2() {
        val async = GlobalScope.async {
            true
        }
        async.await()
    }


    @VisibleForTesting
    fun testing() {
        open = true
        GlobalScope.async {
            true
        }
        GlobalScope.launch {

        }
    }
}
