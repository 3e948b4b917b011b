/*
 * Helpers that connect the AppLovin MAX mediation SDK to the app's own ad types. toBundle packs
 * loose key-value pairs into a Bundle, and retryCategory and toAd translate MAX errors and ads.
 * getAdUnitIds reads the init config string and picks ad unit ids by device RAM through
 * pickAdUnitIdsByRam or by country code. It writes the chosen video, interstitial, banner and
 * splash ids back into config before returning them, so later reads of those keys see the same
 * choice. When no entry matches, it builds the list from the ids the config already holds.
 */
package com.ixtafen.ads

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdType
import com.ixtafen.android.telemetry.PredictionLocation
import java.io.Serializable
import kotlin.math.roundToInt

/**
 * Turns MAX network display names into short network keys for toAd; names not listed here pass
 * through unchanged.
 */
private val AD_NAME_MAP: Map<String, String> = mapOf(
    "Unity Ads" to "unityads",
    "Pangle" to "toutiao",
    "ironSource" to "ironsrc",
    "Mintegral" to "mobvista")

/**
 * Branch order matters: CharSequence values, Parcelables and arrays are all tested before the
 * Serializable branch, which would otherwise take them. A null value is stored as a null String so
 * the key still exists, and an unsupported type throws IllegalArgumentException.
 */
fun toBundle(vararg pairs: Pair<String, Any?>) = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> putString(key, null)
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Short -> putShort(key, value)
            is Bundle -> putBundle(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)

            is BooleanArray -> putBooleanArray(key, value)
            is ByteArray -> putByteArray(key, value)
            is CharArray -> putCharArray(key, value)
            is DoubleArray -> putDoubleArray(key, value)
            is FloatArray -> putFloatArray(key, value)
            is IntArray -> putIntArray(key, value)
            is LongArray -> putLongArray(key, value)
            is ShortArray -> putShortArray(key, value)

            is Array<*> -> {
                // Arrays are sorted by their runtime component type, not by their elements.
                // arrayOf(1, 2) has component Integer and goes through putSerializable, while an
                // Array<Any> fails every check and throws even if each element is a String.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        putParcelableArray(key, value as Array<Parcelable>)
                    }
                    // String is tested before CharSequence so that a String array is stored with
                    // putStringArray rather than as a CharSequence array.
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

            is Serializable -> putSerializable(key, value)
            is IBinder -> putBinder(key, value)
            is Size -> putSize(key, value)
            is SizeF -> putSizeF(key, value)

            else -> {
                val valueType = value::class.java.canonicalName
                throw IllegalArgumentException(
                    "Illegal value type $valueType for key \"$key\"")
            }
        }
    }
}

/**
 * Gives the multiplier that scheduleRetry applies to its backoff delay: 2 for the two listed error
 * codes, which doubles the wait, and 1 for every other code.
 */
fun retryCategory(error: MaxError) =
    if (error.code == -2051
        || error.code == -1001) {
        2
    } else {
        1
    }

// Total device RAM in megabytes.
@Suppress("SpellCheckingInspection")
private fun Context.getMemoryClassTier() =
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .let { am -> ActivityManager.MemoryInfo().also(am::getMemoryInfo).totalMem }
        .let { tm -> (tm / 1024.0 / 1024.0).roundToInt() }

/**
 * Returns null when the init config is not valid or when a matched country entry is malformed. A
 * RAM-based value for which pickAdUnitIdsByRam returns null falls through to the stored-id list at
 * the end.
 */
fun getAdUnitIds(context: Context): List<String>? {
    val value: String = getConfigValue("sdkX_initAdUnitIds").takeIf { isValidConfig(it) } ?: return null
    when {
        // Any occurrence of "ram" in the value selects the RAM rules, and country entries are then
        // never examined.
        value.contains("ram") -> context.pickAdUnitIdsByRam(value)?.let { return it.toMutableList() }
        else -> {
            val splashId = getConfigValue("sdkX_splashId")
            // Both sides are lowercased, so the match ignores case; it is a substring test, so
            // "br,mx:v1,i1,b1" matches the code "mx".
            val countryCode = PredictionLocation.getPredictionLocationCountryCode(context).lowercase()
            // Entries look like "<countries>:<video>,<interstitial>,<banner>[,<splash>]". The
            // first entry whose first field contains the country code wins. Fewer than three ids,
            // or no ':', returns null.
            for (item in value.split(";")) {
                val itemFields = item.split(":")
                val media = itemFields[0].lowercase()
                if (media.contains(countryCode)) {
                    if (itemFields.size < 2) return null
                    // With exactly three ids, a stored valid splash id is appended to the returned
                    // list. With a fourth id, that id replaces the stored splash id and stays in
                    // the list.
                    return itemFields[1].split(",").map { it.trim() }.toMutableList().takeIf { it.size >= 3 }?.also {
                        setConfigValue("sdkX_videoId", it[0])
                        setConfigValue("sdkX_interstitialId", it[1])
                        setConfigValue("sdkX_bannerId", it[2])
                        when {
                            it.size > 3 -> setConfigValue("sdkX_splashId", it[3])
                            isValidConfig(splashId) -> it.add(splashId)
                        }
                    }
                }
            }
        }
    }
    // Reached only when no country entry matched or the RAM path gave null. Only the splash id is
    // filtered through isValidConfig; the other three are returned as stored.
    return mutableListOf(
        getConfigValue("sdkX_videoId"),
        getConfigValue("sdkX_interstitialId"),
        getConfigValue("sdkX_bannerId")
    ).also { self ->
        val splashId = getConfigValue("sdkX_splashId")
        if (isValidConfig(splashId)) self.add(splashId)
    }
}

// Entries look like "ram<limit>:<ids>"; the first limit above the device RAM wins.
private fun Context.pickAdUnitIdsByRam(value: String): List<String>? {
    val splashId = getConfigValue("sdkX_splashId")
    // Example: with 3800 MB of RAM and "ram4096:a,b,c;ram8192:d,e,f", 3800 < 4096 selects a, b, c,
    // while a 9000 MB device matches neither entry and gets null. Entries are tried in written
    // order, not sorted by limit.
    val ramTier = getMemoryClassTier()
    for (item: String in value.split(";")) {
        val itemFields = item.split(":")
        // substring(3) drops the first three characters without checking them. A shorter first
        // field, or a remainder that is not a number, throws instead of returning null.
        val tier = itemFields[0].substring(3)
        if (ramTier < tier.toInt()) {
            // Fewer than three ids, or no ':', gives null, as no matching limit does.
            if (itemFields.size < 2) return null
            // Config writes and splash handling work the same way as in the country branch of
            // getAdUnitIds.
            return itemFields[1].split(",").map { it.trim() }.toMutableList().takeIf { it.size >= 3 }?.also {
                setConfigValue("sdkX_videoId", it[0])
                setConfigValue("sdkX_interstitialId", it[1])
                setConfigValue("sdkX_bannerId", it[2])
                when {
                    it.size > 3 -> setConfigValue("sdkX_splashId", it[3])
                    isValidConfig(splashId) -> it.add(splashId)
                }
            }
        }
    }
    return null
}

/**
 * Rewarded interstitials count as interstitials, and any format not listed becomes OTHER. rawInfo
 * keeps the MAX ad so listeners can reach it.
 */
fun MaxAd.toAd() = Ad(
    type = when (format) {
        MaxAdFormat.REWARDED -> AdType.VIDEO
        MaxAdFormat.INTERSTITIAL, MaxAdFormat.REWARDED_INTERSTITIAL -> AdType.INTERSTITIAL
        MaxAdFormat.BANNER -> AdType.BANNER
        MaxAdFormat.APP_OPEN -> AdType.SPLASH
        MaxAdFormat.NATIVE -> AdType.NATIVE
        else -> AdType.OTHER
    },
    network = AD_NAME_MAP[networkName] ?: networkName,
    adUnitId = adUnitId,
    rawInfo = this)
