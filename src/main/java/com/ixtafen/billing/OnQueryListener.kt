package com.ixtafen.billing

/**
 * Listener of query sku.
 */
fun interface OnQueryListener<T> {
    /**
     * The result is untyped, so callers cast it to the expected type.
     */
    fun onQueryResponse(result: Any)
}
