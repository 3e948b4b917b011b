/*
 * Application entry that sets up the shared singleton, the SDK stack, ads, a local SQLite database
 * behind DaoMaster/DaoSession and remote-config overrides, then watches process foreground changes
 * to show hot-start ads. onCreate runs these in a fixed sequence: instance and preferences first,
 * then the SDK builder, whose callback runs initAds, then ad configuration with revenue and reward
 * listeners, then the database, the config listener and the daily reset. Persistent markers go
 * into AppSettings' record state as bit flags, and most config overrides depend on the first
 * installed version from AppConfig. The lifecycle observer shares lastStopTime between ON_STOP and
 * ON_START to decide when a hot-start interstitial may appear.
 */
package com.evnelia.app.cross.stitch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.ixtafen.ad.base.listener.AdEventListener;

import ad.revenue.AdEventTracker;

import com.evnelia.app.cross.stitch.activity.CoinStoreActivity;
import com.evnelia.app.cross.stitch.activity.SplashActivity;
import com.evnelia.app.cross.stitch.dao.DaoMaster;
import com.evnelia.app.cross.stitch.dao.DaoSession;
import com.evnelia.app.cross.stitch.dialog.AdLoadingDialog;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.DailyEvents;
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation;
import com.evnelia.app.cross.stitch.kotlin.RewardCoinController;
import com.evnelia.app.cross.stitch.kotlin.SplashLocation;
import com.evnelia.app.cross.stitch.util.DateUtil;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.Init;
import com.ixtafen.ad.base.AdCreator;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.sdkx.AdConfigBuilder;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.pool.StatePool;
import com.ixtafen.proxy.base.SdkBuilder;
import com.ixtafen.sdkx.LaunchAction;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.AppConfig;
import com.ixtafen.util.ValueUtil;
import com.umeng.commonsdk.UMConfigure;

import com.ixtafen.config.ConfigValue;

import kotlin.Unit;

import com.evnelia.app.cross.stitch.database.HMROpenHelper;

import java.io.File;

import com.ixtafen.pool.expand.SpfHelper;

import com.ixtafen.config.ConfigListener;

import startup.AppInitializer;


public class CrossStitchApp extends Application {
    /**
     * Assigned by setInstance at the start of onCreate; any read before that sees null.
     */
    public static CrossStitchApp instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    /**
     * Starts at construction time, so an ON_START within the hot-start wait after the process is
     * created is treated like a quick return and shows no interstitial.
     */
    private long lastStopTime = System.currentTimeMillis();

    /**
     * Callback passed to AppConfig.init; it ignores both arguments, stores today's day as the
     * first date and returns null in place of Unit.
     */
    private static Unit recordVersion(Integer oldVersion, String now) {
        AppSettings.getFirstDate().setValue(AppSettings.getCurrentDay());
        return null;
    }

    /**
     * No-op callback for AppConfig.init; both arguments are ignored.
     */
    private static Unit ignoreResult(Integer installed, Integer installTime) {
        return null;
    }

    /**
     * Launch-action handler for the ad config: a SHOW_POLICY action ends the process with
     * System.exit(0), and any other action returns with no effect.
     */
    private static Unit handlePolicyAction(AppCompatActivity activity, LaunchAction action) {
        if (com.ixtafen.sdkx.LaunchAction.SHOW_POLICY == action) {
            System.exit(0);
        }
        return null;
    }

    /**
     * Paid-access check handed to the ad config: true when the user has a subscription or VIP
     * status.
     */
    private static Boolean hasPaidAccess() {
        return BillingManager.isSubscribed() || BillingManager.isVip();
    }

    /**
     * Registered only on first open and run once remote config reports ready; it marks the splash
     * load as finished.
     */
    private static void markSplashShown() {
        SplashActivity.loadFinished = true;
    }

    public static CrossStitchApp getInstance() {
        return instance;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, which happens
        // before onCreate, so classes in them can load during startup.
        MultiDex.install(this);
    }

    public static void setInstance(CrossStitchApp app) {
        instance = app;
    }

    /**
     * Despite its name, this keys on the calendar day: when the stored last-open day differs from
     * today it stores today, zeroes the watch count and clears the daily state, so these counters
     * restart once per day.
     */
    private void resetOnVersionChange() {
        if (AppSettings.getLastOpenDate().getValue() != AppSettings.getCurrentDay()) {
            AppSettings.getLastOpenDate().setValue(AppSettings.getCurrentDay());
            AppSettings.getWatchTimes().setValue(0);
            AppSettings.getDailyState().clear();
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void onCreate() {
        super.onCreate();
        // Done first so that code reached from the initializers below can call getInstance.
        setInstance(this);
        AppInitializer.init(this);
        // Must come before the first-start check and the config listener, which read preferences
        // through SpfHelper.
        SpfHelper.init("cross_stitch");

        StatePool.INSTANCE.set("IxtafenAppId", "YOUR_IXTAFEN_APP_ID");
        // initAds is registered as the init callback; when the SDK calls it, it forwards whether
        // only reward ads load and the init stage to AppConfig.init.
        new SdkBuilder(this)
                .enableSdkX()
                .enableAds()
                .setDebug(BuildConfig.DEBUG)
                .setAppId("YOUR_IXTAFEN_APP_ID")
                .enableUmeng()
                .setUmengKey("YOUR_UMENG_APP_KEY")
                .setRemoteSource(EwConfigSDK.RemoteSource.FIREBASE)
                .setEventPlatforms(EwEventSDK.EventPlatform.FIREBASE, EwEventSDK.EventPlatform.YIFAN)
                .enableFirebase()
                .enableBilling()
                .enableConfig()
                .setAdjust("YOUR_ADJUST_APP_TOKEN", true, true)
                .setInitCallback(this::initAds)
                .enablePrivacy()
                .init();

        UMConfigure.setLogEnabled(true);

        // Writes today's date only when no first-start date is stored yet, so later launches keep
        // the first one.
        if (SpfHelper.getString("app_cross_first_start", null) == null) {
            SpfHelper.set("app_cross_first_start", DateUtil.getTodayDate());
        }

        // 修正 37~42 版本安装用户的首装版本记录
        if (AppConfig.getPreviousVersion() < 59 && AppConfig.getFirstVersion() >= 43 && AppConfig.getFirstVersion() < 59) {
            // Runs only when the previous version is below 59 and the recorded first version is 43
            // to 58. It scans versions 37 to 42 upward and takes the lowest one AppConfig has
            // recorded: it sets record flags 8192, 64 and 65536, rewrites the stored and in-memory
            // first version, then stops. For example, recorded versions 39 and 41 give a first
            // version of 39.
            for (int i = 37; i < 43; i++) {
                if (AppConfig.hasVersion(i)) {
                    AppSettings.getRecordState().addFlags(8192L);
                    AppSettings.getRecordState().addFlags(64L);
                    AppSettings.getRecordState().addFlags(65536L);
                    SharedPreferencesUtil.setSharePreferValue(this, "firstVersion", i);
                    AppConfig.setFirstVersion(i);
                    break;
                }
            }
        }

        // Builds the ad configuration from SDK keys, banner, splash, native and hot-start units,
        // the policy handler, the paid-access check, an event listener and AdLoadingDialog as the
        // interstitial dialog builder; AdManager.init then takes the result.
        AdCreator adConfigBuilder = new AdConfigBuilder.Builder()
                .setKeys(
                        this,
                        "YOUR_AD_SDK_KEY_1",
                        "YOUR_AD_SDK_KEY_2",
                        "YOUR_AD_SDK_KEY_3")
                .setBanner("YOUR_MAX_BANNER_UNIT_ID", false)
                .setPluginVersion(BuildConfig.SDKX_PLUGIN_VERSION)
                .setSplashUnitId("YOUR_MAX_SPLASH_UNIT_ID")
                .setNativeUnitId("YOUR_MAX_NATIVE_UNIT_ID")
                .setHotStartUnits(ValueUtil.of("hot", "YOUR_MAX_HOT_UNIT_ID").build())
                .setPluginVersion(BuildConfig.SDKX_PLUGIN_VERSION)
                .setLaunchActionHandler(CrossStitchApp::handlePolicyAction)
                .enableAutoLoad()
                .enableAdaptiveBanner()
                .checkNoAdCallback(CrossStitchApp::hasPaidAccess)
                .setAdListener(new AdEventListener() {
                    @Override
                    public void onAdLoaded(String unitId, AdType adType) {
                    }

                    @Override
                    public void onAdRevenue(AdType adType, String unitId, double revenue, String network, String placement, Object adInfo) {
                        // Each revenue event goes to the tracker in this order: the raw ad info,
                        // an impression with network, unit, type and placement, the three
                        // checkRevenue calls, and a final revenue log.
                        AdEventTracker.trackAd(adInfo);
                        AdEventTracker.logAdImpression(CrossStitchApp.this, revenue, network, unitId, adType.getValue(), placement, "applovin");
                        AdEventTracker.checkRevenue001(CrossStitchApp.this, revenue);
                        AdEventTracker.checkRevenue005(CrossStitchApp.this, revenue);
                        AdEventTracker.checkRevenue01(CrossStitchApp.this, revenue);
                        AdEventTracker.logRevenue(CrossStitchApp.this, revenue, network, unitId, adType.getValue());
                    }

                    @Override
                    public void onAdRequest(AdType adType) {

                    }

                    @Override
                    public void onAdShow(String unitId, AdType adType) {

                    }

                    @Override
                    public void onAdClicked(String unitId, AdType adType) {

                    }

                    @Override
                    public void onAdReward(String unitId, AdType adType) {
                        // Only rewards from VIDEO ads trigger the coin controller's invalidate
                        // hook; rewards from other ad types are ignored here.
                        if (adType == AdType.VIDEO) {
                            RewardCoinController.Companion.invokeOnInvalidate();
                        }
                    }

                    public void onAdFailed(String unitId, AdType adType) {

                    }
                }).setInterstitialDialogBuilder(AdLoadingDialog::new).create();
        AdManager.init(this, adConfigBuilder);

        // Attaches a notifier to the reward-show counter with two parallel arrays of four entries
        // each; the interstitial counter below gets a notifier with empty arrays.
        AdManager.getRewardShowCount().addListener(AdEventTracker.createTokenNotifier("gj667c",
                new int[]{5, 7, 9, 10},
                new String[]{"gvzvax", "ur7x8t", "jg00tc", "nmgh3p"}));
        AdManager.getInterstitialShowCount().addListener(AdEventTracker.createTokenNotifier("o28k29",
                new int[]{}, new String[]{}));

        // The database opens synchronously in Application.onCreate, which runs before any
        // activity, so daoSession is ready when screens start.
        initDatabase();
        Init.initFirst(this, getClass().getPackage().getName());
        initEwConfig();

        // Runs on every process start, but the reset only takes effect on the first launch of a
        // new day.
        resetOnVersionChange();
        DailyEvents.rollOverDay();

        // Observes the whole process, not one activity, so ON_START and ON_STOP fire when the app
        // as a whole enters or leaves the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) this::onAppLifecycleChanged);
    }

    /**
     * Forwards the SDK's init arguments to AppConfig.init with false and the two static callbacks,
     * then returns null in place of Unit.
     */
    private Unit initAds(Boolean loadOnlyRewardAd, String initStage) {
        AppConfig.init(this, loadOnlyRewardAd, initStage, false, CrossStitchApp::recordVersion, CrossStitchApp::ignoreResult);
        return null;
    }

    private void onAppLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            long now = System.currentTimeMillis();
            // No hot-start ad is shown while a sign-in is in progress or the coin store is active.
            if (AuthManager.signingIn || CoinStoreActivity.isActive) {
                return;
            }
            // The wait is the config value in seconds times 1000 ms, computed as a long. With the
            // default of 3, a return 2.5 s after ON_STOP is skipped and one after 4 s goes on.
            if (now - lastStopTime <= EwConfigSDK.getInt("InterstitialHotStartWait", 3) * 1000L) {
                return;
            }
            // VIP users get nothing. Otherwise the hot-launch splash is tried first, and if
            // showSplash returns true no interstitial follows.
            if (BillingManager.isVip() || SplashLocation.HOT_LAUNCH.showSplash(null)) {
                return;
            }
            // The current activity comes from the shared StatePool; anything that is not an
            // Activity, null included, means no interstitial.
            Object currentActivity = StatePool.INSTANCE.get("curActivity");
            if (currentActivity instanceof Activity) {
                InterstitialLocation.HOT_START.showHotInterstitial((Activity) currentActivity, true);
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            // This timestamp is read by the next ON_START to measure how long the app was in the
            // background.
            lastStopTime = System.currentTimeMillis();
        }
    }

    private void initEwConfig() {
        if (AppConfig.isFirstOpen()) {
            EwConfigSDK.onReady(CrossStitchApp::markSplashShown);
        }
        // onInitValue adjusts each value when it is first set, and onUpdateValue decides how a
        // later value replaces it; keys not matched pass through both untouched.
        EwConfigSDK.setValueListener(new ConfigListener() {
            @Override
            public void onInitValue(String key, ConfigValue value) {
                switch (key) {
                    case "new_daily_reward":
                    case "newTurntableStrategy":
                        // At init, users whose first installed version is below 59 get false for
                        // these two keys.
                        if (AppConfig.getFirstVersion() < 59) {
                            value.setBoolean(false);
                        }
                        break;
                    case "progress_reward_switch":
                    case "smartMode":
                    case "lockSmartMode":
                    case "autoTutorial":
                    case "bomb_switch":
                    case "inner_turntable_switch":
                    case "bucket_switch": {
                        SharedPreferences sharedPreferences1 = SpfHelper.getSpf();
                        // A boolean saved in preferences under the same key overrides the incoming
                        // value, with the incoming boolean as the fallback.
                        if ((null != sharedPreferences1) && sharedPreferences1.contains(key)) {
                            value.setBoolean(sharedPreferences1.getBoolean(key, value.getBoolean()));
                        } else if (key.equals("autoTutorial")) {
                            if (AppConfig.getFirstVersion() < 59) {
                                value.setBoolean(false);
                            }
                            if (!value.getBoolean()) {
                                AppSettings.getRecordState().addFlags(512L);
                            }
                        }
                        // Remote-sourced smartMode and lockSmartMode set record flags 128 and 256;
                        // this check runs whether or not a stored value was applied.
                        if (value.getSource() == EwConfigSDK.ValueSource.REMOTE) {
                            if (key.equals("smartMode")) {
                                AppSettings.getRecordState().addFlags(128L);
                            } else if (key.equals("lockSmartMode")) {
                                AppSettings.getRecordState().addFlags(256L);
                            }
                        }
                        break;
                    }
                    case "existsErrorOpt":
                        // Starts false for first versions below 85, and the AND in onUpdateValue
                        // keeps it false after that.
                        if (AppConfig.getFirstVersion() < 85) {
                            value.setBoolean(false);
                        }
                        break;
                    case "invitee_coins":
                    case "inviter_coins":
                    case "login_coins": {
                        SharedPreferences sharedPreferences1 = SpfHelper.getSpf();
                        // A stored integer coin amount overrides the config value when one is
                        // present.
                        if ((null != sharedPreferences1) && sharedPreferences1.contains(key)) {
                            value.setInt(sharedPreferences1.getInt(key, value.getInt()));
                        }
                        break;
                    }
                    case "freeOrder":
                        // The fixed string replaces the value unless the first version is 66 or
                        // later and the value came from remote; for example, first version 60 with
                        // a remote value still gets the fixed string.
                        if (AppConfig.getFirstVersion() < 66) {
                            value.setString("[15,19,20,4,18,17,2,7,10,21,12,14,13,24,23,22]");
                        } else if (value.getSource() != EwConfigSDK.ValueSource.REMOTE) {
                            value.setString("[15,19,20,4,18,17,2,7,10,21,12,14,13,24,23,22]");
                        }
                        break;
                    case "daily_interruption": {
                        SharedPreferences sharedPreferences1 = SpfHelper.getSpf();
                        // A stored value wins when present. Otherwise first versions up to 50 get
                        // true, so version 48 gives true, while version 51 keeps the incoming
                        // value.
                        if ((null != sharedPreferences1) && sharedPreferences1.contains(key)) {
                            value.setBoolean(sharedPreferences1.getBoolean(key, AppConfig.getFirstVersion() > 50 ? false : true));
                        } else if (AppConfig.getFirstVersion() <= 50) {
                            value.setBoolean(true);
                        }
                        break;
                    }
                    case "luckySpin":
                        // Forced true for first versions below 85; the OR in onUpdateValue then
                        // keeps it true.
                        if (AppConfig.getFirstVersion() < 85) {
                            value.setBoolean(true);
                        }
                        break;
                    case "sidebar_config":
                        // The fixed sidebar settings apply only when AppConfig reports debug
                        // enabled; otherwise the incoming value stands.
                        if (AppConfig.isDebugEnabled()) {
                            value.setString("{\"startWait\":5,\"clickWait\":12,\"pairs\":[[10,5],[10,5],[10,5],[10,5]],\"coins\":[50,60,70,80],\"repeat\":10000,\"cycle\":true}");
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onUpdateValue(String key, ConfigValue value, ConfigValue newValue) {
                // Keys listed here take the new value directly or combine with it; for any other
                // key, such as smartMode, lockSmartMode or freeOrder, the listener does nothing.
                switch (key) {
                    case "new_daily_reward":
                    case "progress_reward_switch":
                    case "newTurntableStrategy":
                    case "daily_interruption":
                    case "autoTutorial":
                    case "bomb_switch":
                    case "inner_turntable_switch":
                    case "bucket_switch":
                        value.setBoolean(newValue.getBoolean());
                        break;
                    case "existsErrorOpt":
                        // AND means that once false, a later true cannot turn it back on; false
                        // then true stays false.
                        value.setBoolean(value.getBoolean() && newValue.getBoolean());
                        break;
                    case "invitee_coins":
                    case "inviter_coins":
                    case "login_coins":
                        value.setInt(newValue.getInt());
                        break;
                    case "luckySpin":
                        // OR means that once true it stays true; true then false stays true.
                        value.setBoolean(value.getBoolean() || newValue.getBoolean());
                        break;
                    case "sidebar_config":
                        // Sidebar updates are applied only when debug is enabled, matching the
                        // init rule.
                        if (AppConfig.isDebugEnabled()) {
                            value.setString(newValue.getString());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * On first open, copies the bundled database file into place, then opens it for writing and
     * builds the DAO master and session held in the fields.
     */
    private void initDatabase() {
        if (AppConfig.isFirstOpen()) {
            // On first open, the bundled database asset is copied into the app's default databases
            // directory under the name HMROpenHelper opens. The helper then starts from that file.
            String absolutePath = getFilesDir().getParentFile().getAbsolutePath();
            FileHelper.copyAssetToPath(this, "cross_stitch", absolutePath + File.separator + "databases" + File.separator + "cross_stitch");
        }
        HMROpenHelper dbHelper = new HMROpenHelper(this, "cross_stitch", null);

        // The master and session are built on this single connection, so database, daoMaster and
        // daoSession all share it for the life of the process.
        this.database = dbHelper.getWritableDatabase();
        this.daoMaster = new DaoMaster(this.database);
        this.daoSession = this.daoMaster.newSession();
    }
}
