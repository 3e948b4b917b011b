/*
 * Starts and wires the app's ad, analytics, purchase and policy SDKs from one process-wide object,
 * and runs the launch actions a host screen asks for. initialize must run first, because it sets
 * app, channel and the consent flags that later calls read. AppLovin's init callback then marks
 * sdkInited and runs whatever step was parked in pendingCallback. launchFlow chains the requested
 * actions through runLaunchFlow, whose final step starts analytics, ads and the YF agent, then
 * reports back to the caller. Events and user properties sent to an end point that is not ready
 * yet are queued in pendingEvents, and flushPendingEvents replays them once that end point starts.
 */
package com.ixtafen.ads

import adcard.AdCard
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.ProcessLifecycleOwner
import startup.AppInitializer
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.dialog.rate.RateDialog
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yifants.sdk.purchase.GIAPConfig
import com.yifants.sdk.purchase.PurchaseManager
import java.util.concurrent.CopyOnWriteArrayList
import policy.PolicyCallback
import share.SocialShare

object SdkXComponentImpl : SdkXComponent {
    /**
     * Set by initialize and read by initUmeng and the Umeng event calls, so those throw an
     * uninitialized-property error if initialize has not run.
     */
    internal lateinit var app: Application

    /**
     * Holds one deferred step to run once AppLovin has initialized; a later assignment replaces an
     * earlier one, and onAppLovinInitialized clears it after running it.
     */
    private var pendingCallback: (() -> Unit)? = null
    /**
     * Becomes true only in onAppLovinInitialized, and before pendingCallback runs, so a launch
     * flow resumed by that callback takes the ready branches instead of parking a new step that
     * would then be cleared.
     */
    @Volatile
    private var sdkInited = false
    /**
     * Set when showPolicy takes the non-CMP path; at the end of the flow it chooses between
     * starting AdManager directly and calling initAnalytics.
     */
    private var launchStarted = false
    /**
     * Cleared when the policy screen has to be shown; while false, the end of the launch flow does
     * not call activateAdCard, so no splash is tried on that run.
     */
    private var rateDialogEnabled = true
    /**
     * Takes the first requested action and is reported back to the caller when the whole flow
     * succeeds, whichever action ran last.
     */
    private var currentAction: LaunchAction = LaunchAction.SHOW_POLICY

    /**
     * Read from the sdkX_max_cmp config; true selects AppLovin's terms and privacy flow over the
     * EwPolicySDK screen.
     */
    @Volatile
    private var cmpEnabled = false
    /**
     * True when CMP is on and isAcceptPolicy2 is not stored yet; it delays initExtraSdks until
     * AppLovin is ready and makes the launch flow start YF at its end.
     */
    @Volatile
    private var consentRequired = false
    /**
     * Set on a background thread after AdCard.init returns; it guards hasAdCard and showAdCard.
     */
    @Volatile
    private var adCardReady = false

    /**
     * Replaced by the APP_STORE meta-data value when present, and passed to AdCard and Umeng.
     */
    private var channel = "Google Play"
    /**
     * Created on a background thread in launchFlow, only when google_app_id is valid; while null,
     * Firebase events and properties are dropped and getOnlineParam returns an empty string.
     */
    @Volatile
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * True when sdkX_umengId passes isValidConfig; while false, Umeng events are neither sent nor
     * queued.
     */
    @Volatile
    private var umengIdValid = false
    /**
     * Set by flushPendingEvents(UMENG); until then Umeng events go to pendingEvents.
     */
    @Volatile
    private var umengReady = false
    /**
     * Starts true, so Adjust events go straight to Adjust.trackEvent, which receives only the name
     * and not the params.
     */
    @Volatile
    private var adjustReady = true

    // Events and user properties held back until their end point is ready
    private val pendingEvents = CopyOnWriteArrayList<CacheEvent>()

    /**
     * Order matters here: app must be set before anything reads it, and channel must be resolved
     * before initAnalyticsIds hands it to Umeng's preInit. With APP_STORE present, setAppStore
     * runs during this call while YF is not ready yet, so that property waits in pendingEvents
     * until the launch flow flushes YF.
     */
    fun initialize(context: Application) {
        app = context
        initRemoteConfig(context)

        // The raw meta-data value is turned into text with toString; with no meta-data or no
        // APP_STORE key the default channel stays.
        channel = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData
            ?.let { meta ->
                if (meta.containsKey("APP_STORE")) {
                    meta.get("APP_STORE").toString().also(::setAppStore)
                } else {
                    null
                }
            } ?: channel
        initAnalyticsIds(context)

        cmpEnabled = getConfigValue("sdkX_max_cmp").toBoolean()
        umengIdValid = isValidConfig(getConfigValue("sdkX_umengId"))

        // The exception handler is always turned off and the creative debugger only outside debug
        // builds; ad unit ids are preset only when getAdUnitIds returns some.
        val sdkSettings = AppLovinSdkSettings(context).apply {
            isExceptionHandlerEnabled = false
            if (!isDebugBuild()) {
                isCreativeDebuggerEnabled = false
            }
            getAdUnitIds(context)?.let { initializationAdUnitIds = it }

            // With CMP on, AppLovin runs its own terms and privacy flow with sdkX_policy_url; the
            // terms link is added only if valid, and debug builds report the user geography as
            // GDPR.
            if (cmpEnabled) {
                termsAndPrivacyPolicyFlowSettings.isEnabled = true
                termsAndPrivacyPolicyFlowSettings.privacyPolicyUri =
                    Uri.parse(getConfigValue("sdkX_policy_url"))
                getConfigValue("sdkX_terms_url").takeIf { isValidConfig(it) }?.let {
                    termsAndPrivacyPolicyFlowSettings.termsOfServiceUri = Uri.parse(it)
                }
                if (isDebugBuild()) {
                    termsAndPrivacyPolicyFlowSettings.debugUserGeography =
                        AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
                }
            }
        }

        // Example: CMP on with isAcceptPolicy2 not yet stored gives true; CMP off gives false
        // whatever is stored.
        consentRequired = cmpEnabled && !getPolicyPrefs(context).getBoolean("isAcceptPolicy2", false)
        val initExtra = { initExtraSdks(context) }

        AppLovinSdk.getInstance(sdkSettings, context)
            .apply {
                mediationProvider = "max"
                // Captured now so the callback acts on this call's value and runs initExtra there
                // only when it is skipped below.
                val postInited = consentRequired
                initializeSdk { config ->
                    onAppLovinInitialized(postInited, initExtra, context, config)
                }
            }

        // skipConsentCheck is the inverse of consentRequired; initAdsSdk only logs these flags.
        initAdsSdk(context, isDebug = false, isInLaunch = true, skipConsentCheck = !consentRequired)
        if (isTestDevice() || isDebugBuild()) {
            GIAPConfig.setDebugAble(true)
        }
        loadAds(context)

        // Without pending consent the extra SDKs start right away; otherwise onAppLovinInitialized
        // starts them, so only one of the two places does.
        if (!consentRequired) {
            initExtra()
        }
    }

    /**
     * AdCard starts only with a valid sdkX_ixtafen_app_id and sets adCardReady once init returns;
     * the purchase manager starts in the background in every case.
     */
    private fun initExtraSdks(context: Context) {
        getConfigValue("sdkX_ixtafen_app_id").takeIf { isValidConfig(it) }?.let { appId ->
            runInBackground {
                if (isTestDevice() || isDebugBuild()) {
                    AppInitializer.setDebug(true)
                    AdCard.setDebug(true)
                }
                AdCard.init(context, appId, channel)
                adCardReady = true
                logDebug("IxtafenAdCard inited")
            }
        }
        runInBackground {
            PurchaseManager.getInstance().init(context)
        }
    }

    /**
     * Stores whether AppLovin puts the user in the GDPR geography, marks the SDK ready, runs and
     * clears the parked step, and sends an APPLOVIN_INITIALIZED broadcast limited to this package.
     */
    private fun onAppLovinInitialized(
        shouldInit: Boolean,
        postInit: () -> Unit,
        context: Application,
        config: AppLovinSdkConfiguration
    ) {
        if (shouldInit) {
            postInit()
        }
        setGdprUser(
            context,
            config.consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
        )
        sdkInited = true
        pendingCallback?.invoke()
        pendingCallback = null
        context.sendBroadcast(Intent("APPLOVIN_INITIALIZED").setPackage(context.packageName))
        logDebug("AppLovinSdk inited")
    }

    /**
     * Blocks the splash ad, then runs the requested actions in order; null means SHOW_POLICY
     * alone, and every action but SHOW_POLICY passes straight through skipAction. Example:
     * [CHECK_PERMISSIONS, SHOW_POLICY] skips the first, shows the policy, and on acceptance
     * reports (CHECK_PERMISSIONS, true).
     */
    override fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        prepareLaunch(activity)

        val realActions = actions ?: listOf(LaunchAction.SHOW_POLICY)
        val actionMap = mapOf<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit>(
            LaunchAction.CHECK_PERMISSIONS to ::skipAction,
            LaunchAction.SHOW_POLICY to ::showPolicy,
            LaunchAction.LOGIN to ::skipAction,
            LaunchAction.CHECK_REAL_NAME to ::skipAction,
            LaunchAction.CHECK_GAME_TIME to ::skipAction
        )

        // An empty list keeps the previous currentAction, and runLaunchFlow then goes straight to
        // its final step.
        realActions.takeIf { it.isNotEmpty() }?.first()?.let { currentAction = it }

        // Runs in the background, so a Firebase event sent right after launchFlow returns may find
        // firebaseAnalytics still null and be dropped.
        runInBackground {
            if (isValidConfig(ResourceStrings(activity).getString("google_app_id"))) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            }
        }

        // Each requested action must be one of the five keys in actionMap, because the !! lookup
        // throws for any other.
        runLaunchFlow(
            realActions.map { action -> actionMap[action]!! to action },
            0,
            activity,
            callback
        )
    }

    /**
     * Both branches open sdkX_policy_url with ACTION_VIEW; when no activity can handle it, nothing
     * happens.
     */
    override fun showPrivatePolicy(activity: Activity) {
        if (cmpEnabled) {
            Intent(Intent.ACTION_VIEW, Uri.parse(getConfigValue("sdkX_policy_url")))
                .takeIf { it.resolveActivity(activity.packageManager) != null }
                ?.let(activity::startActivity)
        } else {
            openPolicyPage(activity, true)
        }
    }

    override fun checkNetworkAvailable(activity: Activity): Boolean {
        return isNetworkAvailable(activity)
    }

    override fun getChannel(): String = channel

    /**
     * Returns an empty string until firebaseAnalytics is set, even if Remote Config already holds
     * the value.
     */
    override fun getOnlineParam(name: String): String {
        return firebaseAnalytics?.let { FirebaseRemoteConfig.getInstance().getString(name) } ?: ""
    }

    override fun getUniqueId(): String = uniqueId()

    /**
     * Needs both a finished AdCard init and an available card for the current activity.
     */
    override fun hasAdCard(): Boolean = adCardReady && AdCard.isAvailable(currentActivity())

    /**
     * Does nothing until AdCard is ready; the params are set and the card is shown on the current
     * activity's UI thread.
     */
    override fun showAdCard(params: Map<String, Any?>) {
        if (adCardReady) {
            currentActivity().runOnUiThread {
                sendAdCardParams(params)
            }
        }
    }

    /**
     * Needs the current activity to be an AppCompatActivity and both the Ixtafen app id and secret
     * to be valid; otherwise it only logs a warning.
     */
    override fun showFeedback() {
        val activity = currentActivity() as? AppCompatActivity ?: run {
            logWarning("currentActivity is not AppCompatActivity")
            return
        }
        val appId = getConfigValue("sdkX_ixtafen_app_id")
        val appSecret = getConfigValue("sdkX_ixtafen_app_secret")
        if (!isValidConfig(appId) || !isValidConfig(appSecret)) {
            logWarning("miss ixtafen_app_id or ixtafen_app_secret")
            return
        }

        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        activity.runOnUiThread {
            openFeedback(activity, versionName, appId, appSecret)
        }
    }

    /**
     * With CMP on and a valid terms URL it opens that URL; otherwise openPolicyPage opens
     * sdkX_terms_url too, and nothing opens if no app handles it.
     */
    override fun showTerms(activity: Activity) {
        if (cmpEnabled && isValidConfig(getConfigValue("sdkX_terms_url"))) {
            Intent(Intent.ACTION_VIEW, Uri.parse(getConfigValue("sdkX_terms_url")))
                .takeIf { it.resolveActivity(activity.packageManager) != null }
                ?.let(activity::startActivity)
        } else {
            openPolicyPage(activity, false)
        }
    }

    /**
     * YF and Umeng events wait in pendingEvents until their end point starts, and Firebase events
     * are dropped while firebaseAnalytics is null. Umeng events are ignored without a valid Umeng
     * id, and end points not listed are ignored.
     */
    override fun trackEvent(point: EventEndPoint, name: String, params: Map<String, Any?>?) {
        when (point) {
            EventEndPoint.YF -> {
                if (isYfReady()) {
                    YFDataAgent.trackEvents(name, params)
                } else {
                    pendingEvents.add(CacheEvent(true, point, name, params, null))
                }
            }
            EventEndPoint.ADJUST -> {
                if (adjustReady) {
                    Adjust.trackEvent(AdjustEvent(name))
                } else {
                    pendingEvents.add(CacheEvent(true, point, name, params, null))
                }
            }
            EventEndPoint.FIREBASE -> {
                firebaseAnalytics?.logEvent(
                    name,
                    params?.let { toBundle(*it.toList().toTypedArray()) } ?: Bundle()
                )
            }
            EventEndPoint.UMENG -> {
                if (umengIdValid) {
                    if (umengReady) {
                        // Null or empty params use the plain onEvent call.
                        if (!params.isNullOrEmpty()) {
                            MobclickAgent.onEventObject(app, name, params)
                        } else {
                            MobclickAgent.onEvent(app, name)
                        }
                    } else {
                        pendingEvents.add(CacheEvent(true, point, name, params, null))
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Only YF and FIREBASE are handled: YF values are queued until the agent starts, and Firebase
     * values are sent as text and dropped while firebaseAnalytics is null.
     */
    override fun setUserProperty(point: EventEndPoint, name: String, value: Any) {
        when (point) {
            EventEndPoint.YF -> {
                if (isYfReady()) {
                    setYfUserProperty(name, value)
                } else {
                    pendingEvents.add(CacheEvent(false, point, name, null, value))
                }
            }
            EventEndPoint.FIREBASE -> {
                firebaseAnalytics?.setUserProperty(name, value.toString())
            }
            else -> {}
        }
    }

    /**
     * Logs a YF popup_window event before showing, which is queued if YF has not started; a
     * negative closeDelaySeconds keeps the dialog's default close delay.
     */
    override fun showRateDialog(
        activity: Activity,
        useBigStarAnim: Boolean,
        closeDelaySeconds: Int,
        listener: ((Int) -> Unit)?
    ) {
        val appCompatActivity = activity as? AppCompatActivity ?: run {
            logWarning("activity is not AppCompatActivity")
            return
        }
        val appId = getConfigValue("sdkX_ixtafen_app_id")
        val appSecret = getConfigValue("sdkX_ixtafen_app_secret")
        if (!isValidConfig(appId) || !isValidConfig(appSecret)) {
            logWarning("miss ixtafen_app_id or ixtafen_app_secret")
            return
        }
        trackEvent(EventEndPoint.YF, "popup_window", mapOf("popup_id" to "rate"))
        appCompatActivity.runOnUiThread {
            showRateDialogNow(
                appCompatActivity,
                appId,
                appSecret,
                useBigStarAnim,
                closeDelaySeconds,
                listener
            )
        }
    }

    override fun showRateDialog(activity: Activity, useBigStarAnim: Boolean) {
        // -1 keeps the default close delay, and no listener is attached.
        showRateDialog(activity, useBigStarAnim, -1)
    }

    /**
     * The purchase type name is lowercased before it is passed on, and the last two arguments are
     * always null.
     */
    override fun verifyPurchase(purchase: Purchase) {
        PurchaseManager.getInstance().verifyPurchase(
                purchase.type.toString().lowercase(),
                purchase.skuId,
                purchase.price,
                purchase.priceMicros,
                purchase.currencyCode,
                purchase.orderId,
                purchase.purchaseToken,
                purchase.purchaseTime,
                null,
                null
            )
    }

    // Runs the launch actions one after another; a refused action ends the flow
    private fun runLaunchFlow(
        actions: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
        index: Int,
        activity: AppCompatActivity,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        // Each action calls back with allow: true recurses to the next index, and false reports
        // the refusing action and stops, so the final step below never runs and the splash stays
        // blocked.
        if (index < actions.size) {
            actions[index].first(activity) { allow ->
                if (allow) {
                    runLaunchFlow(actions, index + 1, activity, callback)
                } else {
                    callback(actions[index].second, false)
                }
            }
        } else {
            // launchStarted is true only after the non-CMP policy path, which already called
            // initAnalytics, so only AdManager may still need starting; the CMP path calls
            // initAnalytics here with both flags on.
            if (launchStarted) {
                if (sdkInited) {
                    AdManager.initialize(activity)
                }
            } else {
                initAnalytics(activity, forcePush = true, loadRemoteConfig = true)
            }

            // If AppLovin is not ready, starting AdManager is parked for onAppLovinInitialized,
            // replacing any step parked earlier.
            if (!sdkInited) {
                pendingCallback = { AdManager.initialize(activity) }
            } else if (rateDialogEnabled) {
                ContextCompat.getMainExecutor(activity).execute(::activateAdCard)
            }

            // Lifts the block set by prepareLaunch.
            AdManager.setSplashBlocked(false)

            // With consent pending, YF starts here, and onLaunchComplete then finds it ready and
            // skips its own start.
            if (consentRequired) {
                initYfDataAgent(activity)
                flushPendingEvents(EventEndPoint.YF)
            }

            onLaunchComplete(activity)
            // The caller always gets currentAction, the first requested action, not the last one
            // run.
            callback(currentAction, true)
        }
    }

    private fun sendAdCardParams(params: Map<String, Any?>) {
        for ((key, value) in params) {
            AdCard.setEventParam(key, value)
        }
        AdCard.show(currentActivity())
    }

    private fun activateAdCard() {
        AdManager.tryShowSplash(true)
    }

    private fun openFeedback(
        activity: AppCompatActivity,
        versionName: String?,
        appId: String,
        appSecret: String
    ) {
        SocialShare.showFeedback(activity, versionName, appId, appSecret)
    }

    private fun showRateDialogNow(
        activity: AppCompatActivity,
        appId: String,
        appSecret: String,
        useBigStarAnim: Boolean,
        closeDelaySeconds: Int,
        listener: ((Int) -> Unit)?
    ) {
        // setCloseDelay is applied only for zero or more seconds; each rating is logged to YF as
        // button_click, with the flag as text, before the listener gets it.
        RateDialog.Builder()
            .apply {
                if (closeDelaySeconds >= 0) {
                    setCloseDelay(closeDelaySeconds)
                }
            }
            .build(activity, appId, appSecret, useBigStarAnim)
            .setOnRateListener(object : RateDialog.OnRateListener {
                override fun onRate(flag: Int) {
                    trackEvent(EventEndPoint.YF, "button_click", mapOf("button_id" to "rate", "flags" to flag.toString()))
                    listener?.invoke(flag)
                }
            })
            .show()
    }

    /**
     * CMP path: proceeds at once if AppLovin is ready or acceptance was stored, and otherwise
     * waits for AppLovin initialization, then stores isAcceptPolicy2. Non-CMP path: uses
     * EwPolicySDK with its own isAcceptPolicy key.
     */
    private fun showPolicy(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        if (cmpEnabled) {
            if (sdkInited || getPolicyPrefs(activity).getBoolean("isAcceptPolicy2", false)) {
                getPolicyPrefs(activity).edit { putBoolean("isAcceptPolicy2", true) }
                callback(true)
            } else {
                pendingCallback = {
                    val prefs = getPolicyPrefs(activity)
                    prefs.edit { putBoolean("isAcceptPolicy2", true) }
                    callback(true)
                }
            }
        } else {
            // Marks the non-CMP path so the end of the flow does not call initAnalytics again.
            launchStarted = true
            // The policy counts as accepted if EwPolicySDK says so or acceptance was stored
            // earlier.
            if (EwPolicySDK.isAcceptPolicy(activity) || getPolicyPrefs(activity).getBoolean("isAcceptPolicy", false)) {
                initAnalytics(activity, forcePush = true, loadRemoteConfig = true)
                callback(true)
            } else {
                // A first-time policy screen fetches Remote Config now but holds Umeng back until
                // onAccept, and it turns off the splash try at the end of the flow.
                rateDialogEnabled = false
                initAnalytics(activity, forcePush = true, loadRemoteConfig = false)
                EwPolicySDK.policyFlow(activity)
                    .setPublishArea(
                        2,
                    )
                    .setCallback(object : PolicyCallback {
                        override fun onAccept() {
                            val prefs = getPolicyPrefs(activity)
                            prefs.edit { putBoolean("isAcceptPolicy", true) }
                            // With both flags false, this starts Umeng, flushes its queue and
                            // starts AdManager if AppLovin is ready, without fetching Remote
                            // Config again.
                            initAnalytics(activity, forcePush = false, loadRemoteConfig = false)
                            callback(true)
                        }

                        override fun onExit() {
                            // Leaving the screen reports a refused grant to Umeng and ends the
                            // launch flow with false.
                            UMConfigure.submitPolicyGrantResult(activity, false)
                            callback(false)
                        }
                    })
                    .startPolicyFlow()
            }
        }
    }

    private fun skipAction(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        callback(true)
    }

    /**
     * Worked cases: (true, true) fetches Remote Config and starts Umeng, (true, false) only
     * fetches, and (false, false) only starts Umeng. The fetch also needs a valid google_app_id
     * and uses a minimum fetch interval of 3600 seconds.
     */
    private fun initAnalytics(activity: AppCompatActivity, forcePush: Boolean, loadRemoteConfig: Boolean) {
        if (isValidConfig(ResourceStrings(activity).getString("google_app_id")) && (loadRemoteConfig || forcePush)) {
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build()
            )
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        }

        if (loadRemoteConfig || !forcePush) {
            initUmeng(activity)
            flushPendingEvents(EventEndPoint.UMENG)
            if (sdkInited) {
                AdManager.initialize(activity)
            }
        }
    }

    /**
     * The end point is marked ready first so replayed calls go through instead of being queued
     * again; for YF, initYfDataAgent must run before this call. Only entries for this end point
     * are replayed and removed, and the others stay queued.
     */
    private fun flushPendingEvents(point: EventEndPoint) {
        when (point) {
            EventEndPoint.UMENG -> umengReady = true
            EventEndPoint.ADJUST -> adjustReady = true
            else -> {}
        }

        if (pendingEvents.isEmpty()) {
            return
        }

        // The filtered copy is replayed and then removed, and CopyOnWriteArrayList lets other
        // threads add entries meanwhile.
        val events = pendingEvents.filter { it.endPoint == point }
        events.forEach {
            if (it.isEvent) {
                trackEvent(point, it.key, it.params)
            } else {
                // Property entries always carry a value, since setUserProperty takes a non-null
                // one.
                setUserProperty(point, it.key, it.value!!)
            }
        }
        pendingEvents.removeAll(events.toSet())
    }

    /**
     * Set by initYfDataAgent; while false, YF events and properties are queued.
     */
    @Volatile
    private var yfReady = false

    // Adjust and Umeng start from the "sdkX_" ids; the resumed activity is tracked from here on
    private fun initAnalyticsIds(context: Application) {
        context.registerActivityLifecycleCallbacks(ResumedActivity)
        // Adjust starts only with a valid sdkX_adjustId, in the sandbox environment for debug
        // builds and production otherwise.
        getConfigValue("sdkX_adjustId").takeIf { isValidConfig(it) }?.let {
            val environment = if (isDebugBuild()) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
            Adjust.onCreate(AdjustConfig(context, it, environment))
            context.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        }
        getConfigValue("sdkX_umengId").takeIf { isValidConfig(it) }?.let {
            // Umeng is only pre-initialized here with the resolved channel; the full init waits
            // for initUmeng.
            UMConfigure.preInit(context, it, channel)
        }
    }

    private fun initRemoteConfig(context: Application) {
        FirebaseApp.initializeApp(context)
    }

    private fun setAppStore(store: String) {
        setUserProperty(EventEndPoint.YF, "app_store", store)
    }

    /**
     * Only logs the flags it receives.
     */
    private fun initAdsSdk(context: Context, isDebug: Boolean, isInLaunch: Boolean, skipConsentCheck: Boolean) {
        logDebug("ads sdk start debug:$isDebug launch:$isInLaunch consent checked:${!skipConsentCheck}")
    }

    // Hot launches are counted from the first start of the process
    private fun loadAds(context: Context) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(HotLaunchTracker())
    }

    private fun setGdprUser(context: Context, gdpr: Boolean) {
        // Written on each AppLovin initialization under sdkx_gdpr_user, overwriting any earlier
        // value.
        context.sharedPrefs().edit { putBoolean("sdkx_gdpr_user", gdpr) }
    }

    // No splash ad while the launch actions run; the end of the flow lets it show again
    private fun prepareLaunch(activity: AppCompatActivity) {
        AdManager.setSplashBlocked(true)
    }

    private fun onLaunchComplete(activity: AppCompatActivity) {
        // Starts YF once; if the consent branch already did so, this is skipped.
        if (!isYfReady()) {
            initYfDataAgent(activity)
            flushPendingEvents(EventEndPoint.YF)
        }
    }

    /**
     * Opens sdkX_policy_url when privacy is true and sdkX_terms_url otherwise; nothing opens if no
     * app handles the intent.
     */
    private fun openPolicyPage(activity: Activity, privacy: Boolean) {
        Intent(Intent.ACTION_VIEW, Uri.parse(getConfigValue(if (privacy) "sdkX_policy_url" else "sdkX_terms_url")))
            .takeIf { it.resolveActivity(activity.packageManager) != null }
            ?.let(activity::startActivity)
    }

    /**
     * Only marks YF as ready; callers flush the YF queue right after.
     */
    private fun initYfDataAgent(activity: Activity) {
        yfReady = true
    }

    private fun isYfReady() = yfReady

    private fun setYfUserProperty(name: String, value: Any) {
        YFDataAgent.trackUserSet(mapOf(name to value))
    }

    // Umeng starts once the policy is accepted
    private fun initUmeng(activity: Activity) {
        // Returns early without a valid Umeng id, or once UMConfigure reports itself initialized.
        if (!umengIdValid || UMConfigure.initialized) return
        // Reports the accepted grant, then starts Umeng with the same id and channel given to
        // preInit.
        UMConfigure.submitPolicyGrantResult(activity, true)
        UMConfigure.init(app, getConfigValue("sdkX_umengId"), channel, UMConfigure.DEVICE_TYPE_PHONE, null)
        app.registerActivityLifecycleCallbacks(UmengActivityCallbacks())
    }
}
