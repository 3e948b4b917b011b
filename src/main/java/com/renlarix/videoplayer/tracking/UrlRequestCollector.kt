package com.renlarix.videoplayer.tracking

import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.rx.FlowCollector

/**
 * Holds no state, so one instance can collect results for any number of requests.
 */
internal object UrlRequestCollector : FlowCollector<Either<UrlRequestError, UrlResponse>> {
  // The tracking request result is ignored.
  override fun emit(it: Either<UrlRequestError, UrlResponse>) {
  }
}
