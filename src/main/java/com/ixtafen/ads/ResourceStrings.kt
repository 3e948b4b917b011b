/*
 * Looks up string resources by name at runtime, returning an empty string when no such resource
 * exists.
 */
package com.ixtafen.ads

import android.content.Context
import android.content.res.Resources

class ResourceStrings(context: Context) {
    private val resources: Resources = context.resources
    /**
     * The package comes from a known resource, so lookups resolve in that resource's package.
     */
    private val packageName = resources.getResourcePackageName(R.string.dummy_string)

    fun getString(name: String): String {
        val id = resources.getIdentifier(name, "string", packageName)
        return if (id == 0) "" else resources.getString(id)
    }
}
