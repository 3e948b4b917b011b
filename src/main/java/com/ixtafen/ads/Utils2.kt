/*
 * Provides ad helpers around a mediation SDK. bundleOf packs key/value pairs into a Bundle by
 * runtime type. toAd converts a MaxAd into the sdkx Ad model, and delayFactor maps an error code
 * to a multiplier. resolveAdIds picks video, interstitial, banner and optional splash unit ids for
 * the device's predicted country code. It saves a match through setSdkXString and otherwise
 * returns ids saved earlier.
 */
package com.ixtafen.ads

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.ixtafen.android.telemetry.PredictionLocation
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdType
import java.io.Serializable

/**
 * The Bundle is sized to the pair count, and each value goes to the put method for its runtime
 * type; unsupported types throw IllegalArgumentException naming the key.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> putString(key, null) // Any nullable type will suffice.
            // Scalars
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Short -> putShort(key, value)
            // References
            is Bundle -> putBundle(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)
            // Scalar arrays
            is BooleanArray -> putBooleanArray(key, value)
            is ByteArray -> putByteArray(key, value)
            is CharArray -> putCharArray(key, value)
            is DoubleArray -> putDoubleArray(key, value)
            is FloatArray -> putFloatArray(key, value)
            is IntArray -> putIntArray(key, value)
            is LongArray -> putLongArray(key, value)
            is ShortArray -> putShortArray(key, value)
            // Reference/array hybrid types
            is Array<*> -> {
                // The array's runtime class gives its element type. String is tested before
                // CharSequence so String arrays use putStringArray, and arrays of Serializable
                // elements are stored whole through putSerializable.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        putParcelableArray(key, value as Array<Parcelable>)
                    }
                    String::class.java.isAssignableFrom(componentType) -> {
                        putStringArray(key, value as Array<String>)
                    }
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        putCharSequenceArray(key, value as Array<CharSequence>)
                    }
                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        putSerializable(key, value)
                    }
                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                                "Illegal value array type $valueType for key \"$key\"")
                    }
                }
            }
            // Serializable, must be after Array, Array is Serializable but
            // should be put in an Bundle with #putSerializable(String,Serializable)
            is Serializable -> putSerializable(key, value)
            is IBinder -> putBinder(key, value)
            is Size -> putSize(key, value)
            is SizeF -> putSizeF(key, value)
            else -> {
                val valueType = value.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
            }
        }
    }
}

/**
 * Rewrites some network display names to short lowercase keys; names not listed pass through
 * unchanged in toAd.
 */
private val AD_NAME_MAP = mapOf(
        "Unity Ads" to "unityads",
        "Pangle" to "toutiao",
        "ironSource" to "ironsrc",
        "Mintegral" to "mobvista"
)

private fun MaxAd.toAd() = Ad(
    type = when (format) {
        MaxAdFormat.INTERSTITIAL,
        MaxAdFormat.REWARDED_INTERSTITIAL -> AdType.INTERSTITIAL

        MaxAdFormat.REWARDED -> AdType.VIDEO
        MaxAdFormat.BANNER -> AdType.BANNER
        MaxAdFormat.APP_OPEN -> AdType.SPLASH
        MaxAdFormat.NATIVE -> AdType.NATIVE
        else -> AdType.OTHER
    },
    name = AD_NAME_MAP[networkName] ?: networkName,
    id = adUnitId,
    raw = this
)

/**
 * Returns 2 for MAX_ERROR_VPN_NOT_WORKING (-2051) and for -1001, and 1 for every other code.
 */
fun delayFactor(error: MaxError) = when (error.code) {
    MAX_ERROR_VPN_NOT_WORKING, -1001 -> 2
    else -> 1
}

private const val MAX_ERROR_VPN_NOT_WORKING = -2051

fun resolveAdIds(context: Context): MutableList<String?>? {
    // Without an sdkX_initAdUnitIds string that passes isValid there is nothing to resolve, so the
    // result is null.
    val unitIds = getSdkXString("sdkX_initAdUnitIds")?.takeIf { it.isValid() } ?: return null

    // This is the splash id stored before this call; both return paths append it only when it
    // passes isValid.
    val splashId = getSdkXString("sdkX_splashId")
    val cc = PredictionLocation.getPredictionLocationCountryCode(context).lowercase()

    // Entries are split on ';' and each one on ':', where the part before ':' names countries. The
    // first entry whose lowercased name contains the code wins: for example, "US,CA:v,i,b" matches
    // "us".
    unitIds.split(";").forEach { unitId ->
        val seg = unitId
                .split(":")
        if (seg[0].lowercase().contains(cc)) {
            // Needs at least three ids. Fewer, or an entry without ':', returns null.
            if (seg.size < 2) return null
            // Ids are comma-separated and trimmed, so "v, i, b" yields [v, i, b], saved in that
            // order as video, interstitial and banner.
            val ids = seg[1].split(",").map { it.trim() }.toMutableList<String?>()
            if (ids.size < 3) return null
            setSdkXString("sdkX_videoId", ids[0])
            setSdkXString("sdkX_interstitialId", ids[1])
            setSdkXString("sdkX_bannerId", ids[2])
            // A fourth id is saved as the splash id; otherwise a valid splash id saved earlier is
            // appended.
            if (ids.size > 3) {
                setSdkXString("sdkX_splashId", ids[3])
            } else if (splashId.isValid()) {
                ids.add(splashId)
            }
            return ids
        }
    }

    // When no entry matches, the result holds the ids saved by an earlier match, any of which may
    // be null, plus the splash id if it is valid.
    return mutableListOf(
            getSdkXString("sdkX_videoId"),
            getSdkXString("sdkX_interstitialId"),
            getSdkXString("sdkX_bannerId")
    ).apply {
        if (splashId.isValid()) {
            add(splashId)
        }
    }
}
