/*
 * Maps every VastError to the constant "-1" as a (VastError) -> String function, ignoring the
 * error's contents.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object MinusOneErrorCodeMacro : (VastError) -> String {
  override fun invoke(e: VastError) = "-1"
}
