/*
 * Runs ads through the Chartboost Helium SDK: the Builder collects ids and lists each in the
 * "app_ad_platform" debugger group, then create() builds the provider. onCreate picks test mode
 * from the debugger pool or a system property, starts the SDK and subscribes to impression revenue
 * data, which it maps to an AdType and forwards to eventlistener. initActivityImp works only after
 * the start callback reports success; an earlier call stores its activity, and the callback
 * replays it once INITIALIZED is set. Video, interstitial and keyed interstitial instances are
 * created on the first successful call and reset with the new activity on later ones.
 */
package com.ixtafen.ad.chartboost

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import com.chartboost.heliumsdk.HeliumIlrdObserver
import com.chartboost.heliumsdk.HeliumImpressionData
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.PartnerInitializationResultsData
import com.chartboost.heliumsdk.PartnerInitializationResultsObserver
import com.ixtafen.ad.base.AdBanner
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdNative
import com.ixtafen.ad.base.AdType
import com.ixtafen.ad.base.util.Log
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.DebugProp
import com.ixtafen.util.VersionInfo

class ChartboostAdImp(
    private val appId: String,
    private val appSignature: String,
    private val bannerId: String?,
    private val interstitialId: String?,
    private val videoId: String?,
    private val splashId: String?,
    private val interstitialIdMap: HashMap<String, String>?,
    private val bannerSingleInstance: Boolean
) : AdCreator() {
    /**
     * Set only by a successful start callback; gates initActivityImp and is what isInitialized
     * returns.
     */
    private var INITIALIZED: Boolean = false
    /**
     * Holds the last activity passed to initActivityImp before start succeeded; the callback
     * replays it and then clears it.
     */
    private var activity: androidx.appcompat.app.AppCompatActivity? = null

    override fun onCreate(application: Application) {
        // The group exists only if a Builder registered it; without it no debug rows are added and
        // the log flag comes from the property alone.
        val group = DebuggerDataManager.get("app_ad_platform")
        val debug: Boolean
        if (group != null) {
            Log.debugSwitch?.let {
                group.add(it)
            }
            // A stored pool value wins; if asBoolean() gives null, the "gproperty.chartboost.log"
            // property is read, defaulting to VersionInfo.DEBUG.
            debug = DebuggerDataManager.POOL.getValue("chartboostLog", true).asBoolean()
                ?: DebugProp.getBoolProperty(
                    application,
                    "gproperty.chartboost.log",
                    VersionInfo.DEBUG
                )
            // The toggle routes changes to TestModeToggle, so flipping it switches SDK test mode
            // at runtime.
            group.add(
                BoolValueInfo(
                    "chartboost日志",
                    debug,
                    "chartboostLog",
                    onValueChange = TestModeToggle
                )
            )
        } else
            debug = DebugProp.getBoolProperty(
                application,
                "gproperty.chartboost.log",
                VersionInfo.DEBUG
            )
        // Test mode is applied before start so the SDK starts in the chosen mode.
        HeliumSdk.setTestMode(debug)
        HeliumSdk.start(
            application,
            appId,
            appSignature,
            { error ->
                if (error != null) {
                    // On failure INITIALIZED stays false, so initActivityImp keeps returning false
                    // and storing its activity.
                    Log.i?.error(
                        TAG,
                        "onCreate",
                        "Helium SDK failed to initialize. Reason: ${error.message}"
                    )
                } else {
                    INITIALIZED = true
                    activity?.let {
                        initActivity(it)
                    }
                    // Cleared so the stored activity is not held after being replayed.
                    activity = null
                    HeliumSdk.subscribeInitializationResults(object : PartnerInitializationResultsObserver {
                        override fun onPartnerInitializationResultsReady(data: PartnerInitializationResultsData) {
                            Log.i?.info(TAG, "onPartnerInitializationResultsReady", data.data)
                        }
                    })
                    val platformGroup = DebuggerDataManager.get("app_ad_platform")
                    // return@start leaves only this callback when no adapter info exists; the
                    // revenue subscription below is unaffected.
                    val list = HeliumSdk.getAdapterInfo() ?: return@start
                    if (platformGroup != null && list.isNotEmpty()) {
                        for (info in list) {
                            // One subgroup per adapter, titled "display name--adapter version",
                            // listing partner version and id.
                            val subGroup =
                                Group("${info.partnerDisplayName}--${info.adapterVersion}")
                            subGroup.add(SimpleInfo("渠道版本", info.partnerVersion))
                            subGroup.add(SimpleInfo("渠道ID", info.partnerId))
                            platformGroup.add(subGroup)
                        }
                    }
                }
            }
        )
        // Subscribed right after start is called, whether or not start later succeeds.
        HeliumSdk.subscribeIlrd(object : HeliumIlrdObserver {
            override fun onImpression(impData: HeliumImpressionData) {
                val ilrdInfo = impData.ilrdInfo;
                // Missing keys fall back to defaults: provider and unit "unknown", revenue 0.0,
                // currency "USD".
                val ad_provider = ilrdInfo.optString("network_name", "unknown");
                val revenue = ilrdInfo.optDouble("ad_revenue", 0.0);
                val ad_currency = ilrdInfo.optString("currency_type", "USD");
                val ad_unit = ilrdInfo.optString("placement_name", "unknown");
                // Example: "rewarded" maps to VIDEO; any other or missing placement type, not only
                // native ones, maps to NATIVE.
                val ad_type = when (ilrdInfo.optString("placement_type", "unknown")) {
                    "banner" -> AdType.BANNER;
                    "interstitial" -> AdType.INTERSTITIAL;
                    "rewarded" -> AdType.VIDEO;
                    else -> AdType.NATIVE;
                }
                // The raw impression object is passed as rawData so listeners can read fields not
                // extracted here.
                eventlistener?.onAdRevenue(
                    ad_type,
                    ad_provider,
                    revenue,
                    ad_currency,
                    ad_unit,
                    impData
                );
                // Only when enableYifan is true is an "ad_revenue" event also logged, with type
                // value, provider, revenue and currency but not the ad unit.
                if (enableYifan) {
                    EwEventSDK.getYiFanPlatform().logEvent(
                        application, "ad_revenue", mapOf(
                            "ad_type" to ad_type.value,
                            "ad_provider" to ad_provider,
                            "revenue" to revenue,
                            "ad_currency" to ad_currency
                        )
                    )
                }
            }
        })
    }

    /**
     * Returns false and defers while uninitialized; returns true after creating or resetting
     * instances for this activity.
     */
    override fun initActivityImp(activity: androidx.appcompat.app.AppCompatActivity): Boolean {
        if (!INITIALIZED) {
            this.activity = activity
            return false
        }
        // First call creates the video instance; later calls rebind the existing one to the new
        // activity instead of replacing it.
        videoId?.let {
            if (adVideo == null)
                adVideo = ChartboostVideoImp(activity, videoId)
            else
                adVideo?.resetVideo(activity)
        }
        interstitialId?.let {
            if (adInterstitial == null)
                adInterstitial = ChartboostInterstitialImp(activity, interstitialId)
            else
                adInterstitial?.resetInterstitial(activity)
        }
        // Entries with blank ids are skipped; a new key gets an instance, an existing key is
        // reset.
        interstitialIdMap?.let { map ->
            for (entry in map) {
                val key = entry.key
                val value = entry.value

                if (value.isNotBlank()) {
                    val chartboostInterstitial = adInterstitialMap[key]
                    if (chartboostInterstitial == null)
                        adInterstitialMap[key] = ChartboostInterstitialImp(activity, value)
                    else
                        chartboostInterstitial.resetInterstitial(activity)
                }
            }
        }
        // Unlike the others, the shared banner is rebuilt on every successful call rather than
        // reset.
        if (bannerSingleInstance && bannerId != null) {
            adBanner = ChartboostBannerImp(activity, bannerId)
        }
        return true
    }

    override fun buildBannerInstance(
        activity: androidx.fragment.app.FragmentActivity,
        rootView: ViewGroup
    ): AdBanner? {
        // Returns null when no banner id was set; each call builds a new banner bound to rootView.
        return bannerId?.let { ChartboostBannerImp(activity, it, rootView) }
    }

    override fun buildNativeInstance(
        activity: androidx.fragment.app.FragmentActivity,
        vararg extra: Any
    ): AdNative? {
        TODO("Not yet implemented")
    }

    /**
     * Only adds keys that have a non-blank id and no instance yet; existing entries are neither
     * reset nor replaced, and INITIALIZED is not checked.
     */
    override fun updateInterstitialMap(
        activity: androidx.fragment.app.FragmentActivity,
        map: Map<String, String>
    ) {
        for (entry in map) {
            val key = entry.key
            val value = entry.value

            if (value.isNotBlank() && adInterstitialMap[key] == null)
                adInterstitialMap[key] = ChartboostInterstitialImp(activity, value)
        }
    }

    override fun adPlatform(): Int {
        return 2
    }

    /**
     * Example: a large-or-bigger screen (size class 3 or more) uses 90, else 50; at density 2.0 a
     * normal phone gets 50 × 2.0 = 100 px, and fractions are truncated.
     */
    override fun getBannerHeight(context: Context): Int {
        val size =
            if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= 3) /* size large */
                90
            else /* smaller sizes */
                50
        val scale = context.resources.displayMetrics.density
        return (size * scale).toInt()
    }

    /**
     * The context is ignored; only the start callback's result counts.
     */
    override fun isInitialized(context: Context): Boolean {
        return INITIALIZED
    }

    /**
     * appId and appSignature are lateinit, so create() before setAppId throws
     * UninitializedPropertyAccessException.
     */
    class Builder : com.ixtafen.ad.base.AdCreator.Builder {
        private lateinit var appId: String
        private lateinit var appSignature: String
        private var bannerId: String? = null
        private var interstitialId: String? = null
        private var videoId: String? = null
        private var splashId: String? = null
        private var interstitialIdMap: HashMap<String, String>? = null
        private var bannerSingleInstance: Boolean = false
        private var group: Group? = null

        /**
         * Registers a fresh "app_ad_platform" group titled with the SDK version, replacing any
         * earlier one; the setters and onCreate add rows to it.
         */
        constructor() : super() {
            DebuggerDataManager.set(
                "app_ad_platform",
                Group("Chartboost广告聚合:${HeliumSdk.getVersion()}")
            )
            group = DebuggerDataManager.get("app_ad_platform")
        }

        fun setAppId(id: String, appSignature: String): Builder {
            appId = id
            this.appSignature = appSignature

            group?.apply {
                add(SimpleInfo("appID", id, true))
            }
            group?.apply {
                add(SimpleInfo("appSignature", appSignature, true))
            }

            return this
        }

        /**
         * With singleInstance true and an id set, initActivityImp also builds the shared banner.
         */
        fun setBannerId(id: String, singleInstance: Boolean): Builder {
            bannerId = id
            this.bannerSingleInstance = singleInstance

            group?.apply {
                add(SimpleInfo("BannerID", id, true))
            }
            return this
        }

        fun setInterstitialId(id: String): Builder {
            interstitialId = id

            group?.apply {
                add(SimpleInfo("插屏ID", id, true))
            }
            return this
        }

        /**
         * The map is kept by reference, so later changes to it affect the next initActivityImp
         * call.
         */
        fun setInterstitialIdMap(map: HashMap<String, String>): Builder {
            interstitialIdMap = map

            if (map.isNotEmpty()) {
                // Only values are listed, each followed by a comma, in HashMap order: {a="x",
                // b="y"} shows "x,y," or "y,x,".
                val sb = StringBuilder()

                for (id in map.values) {
                    sb.append(id)
                    sb.append(",")
                }

                group?.apply {
                    add(SimpleInfo("插屏ID组", sb.toString(), true))
                }
            }
            return this
        }

        fun setVideoId(id: String): Builder {
            videoId = id

            group?.apply {
                add(SimpleInfo("激励ID", id, true))
            }
            return this
        }

        override fun create(): AdCreator {
            return ChartboostAdImp(
                appId,
                appSignature,
                bannerId,
                interstitialId,
                videoId,
                splashId,
                interstitialIdMap,
                bannerSingleInstance
            )
        }
    }

    companion object {
        private const val TAG = "ChartboostAd"
    }
}
