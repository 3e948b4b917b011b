package com.ixtafen.android.telemetry;

import android.content.Context;
import android.content.res.Configuration;
import android.icu.util.TimeZone;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Objects;

/**
 * Prediction location.
 */
public final class PredictionLocation {

    /**
     * Throws even if reached through reflection, so the class can never be instantiated.
     */
    private PredictionLocation() {
        throw new AssertionError("Don't instance.");
    }

    /**
     * Get country code from system locale.
     *
     * @param context Context.
     *
     * @return Country code.
     */
    @NonNull
    static String getCountryCodeFromLocale(@NonNull Context context) {
        // Reads the locale from the resource configuration rather than the process default.
        Configuration config = context.getResources().getConfiguration();
        Locale locale;

        // From N on the configuration holds a locale list; the first entry is the preferred one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        // Never null, but empty when the locale has no country, for example a language-only
        // locale.
        return locale.getCountry().toUpperCase(Locale.ROOT);
    }

    /**
     * Get Country Code from NetWork .
     *
     * @param context Context.
     *
     * @return Country code.
     */
    @Nullable
    static String getCountryCodeFromNetwork(@NonNull Context context) {
        // "phone" is the telephony service name; null is returned when the device has no such
        // service.
        TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");

        if (manager == null) {
            return null;
        }

        // Any failure is logged and treated as no result, so callers only ever see a code or null.
        try {
            String iso = manager.getNetworkCountryIso();

            // An empty ISO, for example when not registered on a network, counts as no result.
            if (!TextUtils.isEmpty(iso)) {
                return iso.toUpperCase(Locale.ROOT);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Get country code from SIM.
     *
     * @param context Context.
     *
     * @return Country code.
     */
    @Nullable
    static String getCountryCodeFromSIM(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");

        if (manager == null) {
            return null;
        }

        try {
            // Empty when no SIM is present, which falls through to null.
            String iso = manager.getSimCountryIso();

            if (!TextUtils.isEmpty(iso)) {
                return iso.toUpperCase(Locale.ROOT);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Get country code from time zone.
     *
     * @return Country code.
     */
    @Nullable
    static String getCountryCodeFromTimeZone() {
        // Stays null below N unless the fallback below fills it.
        String zoneId = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                zoneId = ZoneId.systemDefault().getId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                zoneId = TimeZone.getDefault().getID();
            }

            // Also covers API levels below N, where neither branch above runs.
            if (TextUtils.isEmpty(zoneId)) {
                zoneId = Time.getCurrentTimezone();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // A null zoneId is still passed on; if this gives null, the same lookup is retried on the
        // persisted time zone property.
        String countryCodeFromTimeZone = regionOfZone(zoneId);

        if (countryCodeFromTimeZone != null) {
            return countryCodeFromTimeZone;
        }

        return regionOfZone(getProperties("persist.sys.timezone"));
    }

    /**
     * Predict the country code by trying, in order, the network, the time zone
     * and the SIM, returning the first non-empty result.
     * Falls back to the system locale.
     *
     * @param context Context.
     *
     * @return Country code.
     */
    @NonNull
    public static String getPredictionLocationCountryCode(@NonNull Context context) {
        // Fails at once on a null context instead of partway through the lookups.
        Objects.requireNonNull(context);

        // 1. Get country code from network.
        String fromNetwork = getCountryCodeFromNetwork(context);

        // Order matters: network, then time zone, then SIM, then locale. Empty strings are skipped
        // like null.
        if (fromNetwork != null && fromNetwork.length() > 0) {
            return fromNetwork;
        }

        // 2. Get country code from TimeZone.
        String fromTimeZone = getCountryCodeFromTimeZone();

        if (fromTimeZone != null && fromTimeZone.length() > 0) {
            return fromTimeZone;
        }

        // 3. Get country code from SIM.
        String fromSIM = getCountryCodeFromSIM(context);

        if (fromSIM != null && fromSIM.length() > 0) {
            return fromSIM;
        }

        // 4. Get country code from system language.
        return getCountryCodeFromLocale(context);
    }

    @Nullable
    static String getProperties(@Nullable final String key) {
        if (key == null) {
            return null;
        }

        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // yields null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The receiver is ignored for a static method; a null default means a missing key
            // gives null or empty, as the platform decides.
            return (String) get.invoke(clazz, key, null);
        } catch (Throwable ignored) {
            return null;
        }
    }


    /** The country of a time zone id, from ICU's zone data; null for none, an unknown id or below N. */
    @Nullable
    private static String regionOfZone(@Nullable String zoneId) {
        if (zoneId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        try {
            String region = TimeZone.getRegion(zoneId);
            return "001".equals(region) ? null : region;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
