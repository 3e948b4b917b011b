/*
 * Answers whether a named ad-network SDK is available, and caches each answer in a per-platform
 * static status. isPlatformSdkIn first re-reads the LOAD_ADS_PLATFORM app metadata through
 * AdManager and rebuilds the shared arrayList from it, then switches on the requested name. For
 * most platforms, a non-empty configuration that omits the name settles it as absent without
 * touching the class loader; otherwise isClassPresent probes one marker class by name. The first
 * decision for a platform holds for the life of the process, so later metadata changes only affect
 * platforms not yet asked about.
 */
package com.ew.sdk.nads;

import android.text.TextUtils;

import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.LogUtils;

import java.util.ArrayList;

/**
 * Every field and method is static, so all callers in the process share one set of cached answers
 * and one parsed list.
 */
public class AdPlatform {

    // public const
    public static final String NAME_ADBOOST = "fineadboost";
    /**
     * String hashCode of the same literal as NAME_ADBOOST, computed when the class initializes, so
     * it equals "fineadboost".hashCode() for any caller comparing hashes instead of strings.
     */
    public static final int NAME_ADBOOST_HASH = "fineadboost".hashCode();
    public static final String NAME_ZENRATRA = "zenratra";
    /**
     * fine_data and fineadboost are the two names whose cases in isPlatformSdkIn skip the
     * LOAD_ADS_PLATFORM filter and go straight to their class probe.
     */
    public static final String NAME_DATA = "fine_data";
    public static final String NAME_FACEBOOK = "facebook";
    public static final String NAME_ADMOB = "admob";
    public static final String NAME_VUNGLE = "vungle";
    /**
     * nvungle has no case or status of its own: isPlatformSdkIn sends it to the vungle case, so it
     * shares vungleStatus and is matched against a configured "vungle" entry, not "nvungle".
     */
    public static final String NAME_NVUNGLE = "nvungle";
    public static final String NAME_UNITY = "unityads";
    public static final String NAME_IRONSOURCE = "ironsrc";
    public static final String NAME_CHARTBOOST = "chartboost";
    public static final String NAME_INMOBI = "inmobi";
    public static final String NAME_APPLOVIN = "applovin";
    public static final String NAME_TOUTIAO = "toutiao";
    public static final String NAME_SMAATO = "smaato";
    public static final String NAME_FBIDDING= "fbidding";
    /**
     * adnative is handled like nvungle: it falls into the admob case, shares admobStatus and is
     * checked against a configured "admob" entry.
     */
    public static final String NAME_ADNATIVE= "adnative";

    // static private var: 0 = not checked yet, 1 = present, -1 = absent
    private static int fineAdBoostStatus = 0;
    /**
     * isPlatformSdkIn only ever moves these fields from 0 to 1 or -1, never back, so once a
     * platform is decided later calls return the stored answer without reading the list or probing
     * again.
     */
    private static int zenraTraStatus = 0;
    private static int fineDataStatus = 0;
    private static int facebookStatus = 0;
    private static int admobStatus = 0;
    private static int vungleStatus = 0;
    private static int unityAdsStatus = 0;
    private static int ironSourceStatus = 0;
    private static int chartboostStatus = 0;
    private static int inMobiStatus = 0;
    private static int applovinStatus = 0;
    private static int toutiaoStatus = 0;
    private static int smaatoStatus = 0;
    private static int fbiddingStatus = 0;

    /**
     * Holds the raw LOAD_ADS_PLATFORM value from the last successful metadata read. It is
     * reassigned on every call and may become null or empty while arrayList still holds entries
     * parsed earlier.
     */
    private static String configuredPlatforms;

    /**
     * Holds the entries of LOAD_ADS_PLATFORM split on commas, with surrounding whitespace trimmed.
     * So "admob, facebook" stores "facebook", which matches NAME_FACEBOOK. The list is
     * public, mutable and shared by every caller.
     */
    public static ArrayList<String> arrayList = new ArrayList<>();


    /**
     * Class.forName(String) loads and initializes the named class, so the probed SDK's static
     * initializers run on the first successful check. Only ClassNotFoundException becomes false; a
     * linkage or initializer Error is not an Exception, so it passes through this method and
     * through both catch blocks in isPlatformSdkIn.
     */
    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    /**
     * Returns true when the SDK for platformName is judged present. Example with LOAD_ADS_PLATFORM
     * = "admob, facebook": asking for "unityads" finds no entry, sets unityAdsStatus to -1 and
     * returns false, and each later call returns false from that status. Asking for "facebook"
     * finds the entry and probes com.facebook.ads.Ad. With no metadata value, each undecided
     * platform goes straight to its class probe.
     */
    public static boolean isPlatformSdkIn(String platformName) {
        try {
            // The metadata is read and the list rebuilt on every call, even when the requested
            // platform's status is already cached and the result will not use them.
            configuredPlatforms = AdManager.getInstance().getAppMetaData(PluginContext.appContext, "LOAD_ADS_PLATFORM");
            // A null or empty value leaves arrayList as it was, so entries from an earlier
            // non-empty read stay in place for the contains checks below.
            if (configuredPlatforms != null && !TextUtils.isEmpty(configuredPlatforms)) {
                //配置了LOAD_ADS_PLATFORM
                String[] platformsArr = configuredPlatforms.split(",");
                if (platformsArr != null) {
                    // Clearing before refilling stops repeated calls from appending the same
                    // entries again and again.
                    if(!arrayList.isEmpty())arrayList.clear();
                    for (String item : platformsArr) {
                        // A doubled comma such as "admob,,facebook" adds an empty entry, which
                        // matches no platform name.
                        arrayList.add(item.trim());
                    }
                }
            }
        }catch (Exception e){
            // A failure while reading or parsing is only logged. The switch still runs with
            // whatever configuredPlatforms and arrayList held before the failed read.
            LogUtils.error(e);
        }

        try {
            // A null platformName makes the String switch throw NullPointerException, which the
            // outer catch logs before the method returns false. A name that matches no case also
            // falls through to return false.
            switch (platformName) {
                // Each ad-network case takes the same three steps: return a cached 1 or -1;
                // otherwise rule the platform out when a non-empty configuration omits it;
                // otherwise probe its marker class and store the result.
                case NAME_SMAATO:
                    if (smaatoStatus == 1) {
                        return true;
                    } else if (smaatoStatus == -1) {
                        return false;
                    } else {
                        // This filter only has effect when LOAD_ADS_PLATFORM had a value. A
                        // missing or empty value skips it, and the platform is probed even if it
                        // is absent from a stale arrayList.
                        if (!arrayList.contains(NAME_SMAATO)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: smaato No reflection detection is required.....");
                                }
                                // This -1 is final, so adding smaato to the metadata later in the
                                // same process does not change the answer.
                                smaatoStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: smaato Start reflection detection.....");
                        }

                        // The status is still 0 on this path. The probe result is stored, so the
                        // class lookup is not repeated on later calls.
                        if (smaatoStatus == 0) {
                            smaatoStatus = isClassPresent("com.smaato.sdk.core.SmaatoSdk") ? 1 : -1;
                        }
                        return smaatoStatus == 1;
                    }
                // toutiao is listed or no list is configured by the time
                // com.bytedance.sdk.openadsdk.TTAdSdk is probed below.
                case NAME_TOUTIAO:
                    if (toutiaoStatus == 1) {
                        return true;
                    } else if (toutiaoStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_TOUTIAO)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: toutiao No reflection detection is required.....");
                                }
                                toutiaoStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: toutiao Start reflection detection.....");
                        }

                        if (toutiaoStatus == 0) {
                            toutiaoStatus = isClassPresent("com.bytedance.sdk.openadsdk.TTAdSdk") ? 1 : -1;
                        }
                        return toutiaoStatus == 1;
                    }
                // applovin follows the same filter, and the com.applovin.sdk.AppLovinSdk class
                // decides its status.
                case NAME_APPLOVIN:
                    if (applovinStatus == 1) {
                        return true;
                    } else if (applovinStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_APPLOVIN)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: applovin No reflection detection is required.....");
                                }
                                applovinStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: applovin Start reflection detection.....");
                        }

                        if (applovinStatus == 0) {
                            applovinStatus = isClassPresent("com.applovin.sdk.AppLovinSdk") ? 1 : -1;
                        }
                        return applovinStatus == 1;
                    }

                // inmobi's status comes from com.inmobi.sdk.InMobiSdk once the configuration
                // allows a probe.
                case NAME_INMOBI:
                    if (inMobiStatus == 1) {
                        return true;
                    } else if (inMobiStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_INMOBI)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: inmobi No reflection detection is required.....");
                                }
                                inMobiStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: inmobi Start reflection detection.....");
                        }

                        if (inMobiStatus == 0) {
                            inMobiStatus = isClassPresent("com.inmobi.sdk.InMobiSdk") ? 1 : -1;
                        }
                        return inMobiStatus == 1;
                    }
                // chartboost is probed through com.chartboost.sdk.Chartboost when it passes the
                // configuration filter.
                case NAME_CHARTBOOST:
                    if (chartboostStatus == 1) {
                        return true;
                    } else if (chartboostStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_CHARTBOOST)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: chartboost No reflection detection is required.....");
                                }
                                chartboostStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: chartboost Start reflection detection.....");
                        }

                        if (chartboostStatus == 0) {
                            chartboostStatus = isClassPresent("com.chartboost.sdk.Chartboost") ? 1 : -1;
                        }
                        return chartboostStatus == 1;
                    }

                // The configured entry must read "ironsrc" to pass the filter. Presence is then
                // judged by the supersonicads adapter class below, not by a core SDK class.
                case NAME_IRONSOURCE:
                    if (ironSourceStatus == 1) {
                        return true;
                    } else if (ironSourceStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_IRONSOURCE)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: ironsrc No reflection detection is required.....");
                                }
                                ironSourceStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: ironsrc Start reflection detection.....");
                        }

                        if (ironSourceStatus == 0) {
                            ironSourceStatus = isClassPresent("com.ironsource.adapters.supersonicads.SupersonicConfig") ? 1 : -1;
                        }
                        return ironSourceStatus == 1;
                    }
                // unityads passes the filter only under its own name and is then decided by
                // com.unity3d.ads.UnityAds.
                case NAME_UNITY:
                    if (unityAdsStatus == 1) {
                        return true;
                    } else if (unityAdsStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_UNITY)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: unityads No reflection detection is required.....");
                                }
                                unityAdsStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: unityads Start reflection detection.....");
                        }

                        if (unityAdsStatus == 0) {
                            unityAdsStatus = isClassPresent("com.unity3d.ads.UnityAds") ? 1 : -1;
                        }
                        return unityAdsStatus == 1;
                    }
                // Both vungle spellings land here and share one cached answer, so asking for
                // either one decides the other too.
                case NAME_NVUNGLE:
                case NAME_VUNGLE:
                    if (vungleStatus == 1) {
                        return true;
                    } else if (vungleStatus == -1) {
                        return false;
                    } else {
                        // Only "vungle" is looked up, so a configuration that lists "nvungle"
                        // alone marks both names absent.
                        if (!arrayList.contains(NAME_VUNGLE)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: vungle(nvungle) No reflection detection is required.....");
                                }
                                vungleStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: vungle(nvungle) Start reflection detection.....");
                        }

                        if (vungleStatus == 0) {
                            vungleStatus = isClassPresent("com.vungle.warren.Vungle") ? 1 : -1;
                        }
                        return vungleStatus == 1;
                    }

                // fbidding has its own status and marker class, so its answer does not depend on
                // facebookStatus or the facebook entry.
                case NAME_FBIDDING:
                    if (fbiddingStatus == 1) {
                        return true;
                    } else if (fbiddingStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_FBIDDING)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: fbidding No reflection detection is required.....");
                                }
                                fbiddingStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fbidding Start reflection detection.....");
                        }

                        if (fbiddingStatus == 0) {
                            fbiddingStatus = isClassPresent("com.facebook.biddingkit.bidders.BidderWithNotifier") ? 1 : -1;
                        }
                        return fbiddingStatus == 1;
                    }

                // admob and adnative share admobStatus, so the first of the two names asked about
                // decides both.
                case NAME_ADNATIVE:
                case NAME_ADMOB:
                    if (admobStatus == 1) {
                        return true;
                    } else if (admobStatus == -1) {
                        return false;
                    } else {
                        // Only "admob" is looked up, so a configuration that lists "adnative"
                        // alone marks both names absent.
                        if (!arrayList.contains(NAME_ADMOB)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: admob(adnative)  No reflection detection is required.....");
                                }
                                admobStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: admob(adnative)  Start reflection detection.....");
                        }

                        if (admobStatus == 0) {
                            // AdActivity serves as the marker for the ads library being on the
                            // classpath.
                            admobStatus = isClassPresent("com.google.android.gms.ads.AdActivity") ? 1 : -1;
                        }
                        return admobStatus == 1;
                    }
                // facebook is decided by com.facebook.ads.Ad and is separate from the fbidding
                // case.
                case NAME_FACEBOOK:
                    if (facebookStatus == 1) {
                        return true;
                    } else if (facebookStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_FACEBOOK)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: facebook No reflection detection is required.....");
                                }
                                facebookStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: facebook Start reflection detection.....");
                        }

                        if (facebookStatus == 0) {
                            facebookStatus = isClassPresent("com.facebook.ads.Ad") ? 1 : -1;
                        }
                        return facebookStatus == 1;
                    }
                // fine_data has no configuration filter, so a LOAD_ADS_PLATFORM list that omits it
                // still leads to a probe of com.ew.sdk.data.DataAgent.
                case NAME_DATA:
                    if (fineDataStatus == 1) {
                        return true;
                    } else if (fineDataStatus == -1) {
                        return false;
                    } else {
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fine_data Start reflection detection.....");
                        }

                        if (fineDataStatus == 0) {
                            fineDataStatus = isClassPresent("com.ew.sdk.data.DataAgent") ? 1 : -1;
                        }
                        return fineDataStatus == 1;
                    }
                // zenratra goes through the configuration filter like the ad networks, even though
                // its marker class lives in a different package from the ew data and adboost
                // classes.
                case NAME_ZENRATRA:
                    if (zenraTraStatus == 1) {
                        return true;
                    } else if (zenraTraStatus == -1) {
                        return false;
                    } else {
                        if (!arrayList.contains(NAME_ZENRATRA)) {
                            if (configuredPlatforms != null && !configuredPlatforms.equals("")) {
                                if (LogUtils.isDebug()) {
                                    LogUtils.debug("AndroidManifest.xml There is no configuration required to detect the list in the file: zenratra No reflection detection is required.....");
                                }
                                zenraTraStatus = -1;
                                return false;
                            }
                        }
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: zenratra Start reflection detection.....");
                        }

                        if (zenraTraStatus == 0) {
                            zenraTraStatus = isClassPresent("com.zenratra.ads.FineSdk") ? 1 : -1;
                        }
                        return zenraTraStatus == 1;
                    }

                // Like fine_data, fineadboost ignores the configured list and is decided only by
                // whether com.ew.sdk.adboost.SelfAgent loads.
                case NAME_ADBOOST:
                    if (fineAdBoostStatus == 1) {
                        return true;
                    } else if (fineAdBoostStatus == -1) {
                        return false;
                    } else {
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("AndroidManifest.xml There is no need to detect that the list is not configured in the file: fineadboost Start reflection detection.....");
                        }

                        if (fineAdBoostStatus == 0) {
                            fineAdBoostStatus = isClassPresent("com.ew.sdk.adboost.SelfAgent") ? 1 : -1;
                        }
                        return fineAdBoostStatus == 1;
                    }

            }
        }catch (Exception e){
            // This catch also takes the NullPointerException from a null platformName. A status
            // set before the exception keeps its value.
            LogUtils.error(e);
        }
        // Reached for names no case handles and after any caught exception. It leaves every status
        // unchanged, so the same name is evaluated again on the next call.
        return false;
    }


}
