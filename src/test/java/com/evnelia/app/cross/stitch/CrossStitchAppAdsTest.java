/*
 * Robolectric tests that run the app's ads from trigger to close. They cover the coin bar's
 * rewarded video, an interstitial at an app location, the hot-start interstitial on returning to
 * the app, and the revenue a shown ad reports. Setup points the once-per-JVM ad objects at this
 * test's activity and waits until a reward video and a hot-start interstitial are loaded. A test
 * then starts an ad, finishes the opened AdScreen with closeAd, and reads counters, preferences
 * and the Firebase and Adjust event lists. Static state lasts across tests, so tests that change
 * static fields or flags restore them.
 */
package com.evnelia.app.cross.stitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.adjust.sdk.Adjust;
import com.creative.cross.stitch.relaxing.game.R;
import com.applovin.mediation.ads.MaxFullscreenAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.evnelia.app.cross.stitch.dialog.AdLoadingDialog;
import com.evnelia.app.cross.stitch.interf.SidebarStateListener;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation;
import com.evnelia.app.cross.stitch.kotlin.RewardCoinController;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.widget.CircleProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.ad.base.AdInterstitial;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ads.AppLovinInterstitialAd;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.pool.StatePool;
import com.ixtafen.pool.expand.SpfHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ads.AdScreen;

/** CrossStitchApp's ad listener and hot start, on the SdkX ads over the AppLovin stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evnelia.app.cross.stitch") // its clock then follows the looper's
public class CrossStitchAppAdsTest {
    /**
     * Built afresh in startAds for every test and torn down in leave.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    /** The ad units the SdkX ads read (set before their one-time start), then the ads loaded for this activity. */
    @Before
    public void startAds() throws Exception {
        com.ixtafen.ads.SdkXUtilsKt.setConfigValue("sdkX_videoId", "reward-unit");
        com.ixtafen.ads.SdkXUtilsKt.setConfigValue("sdkX_interstitialId", "interstitial-unit");
        // the host starts the manifest's providers with the process: lifecycle-process's starts ProcessLifecycleOwner
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(RuntimeEnvironment.getApplication().getPackageName() + ".lifecycle-process").close();
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is set before setup because AppCompatActivity requires one when it
        // creates its views.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // StatePool follows only the first Application of this JVM; each test has a new one
        StatePool.INSTANCE.set("curActivity", activity);
        // com.ixtafen.ads.AdManager and the base AdManager's builder are each handed this
        // activity.
        com.ixtafen.ads.AdManager.INSTANCE.initialize(activity);
        AdManager.getBuilder().initActivity(activity);
        // those ads start once per JVM: their rewarded ad and their interstitial are pointed at this test's activity
        MaxRewardedAd.getInstance("reward-unit", activity);
        // Reaches through three private fields, the manager's interstitialAd, its maxAd and that
        // ad's context, to set the context to this activity.
        Field interstitial = com.ixtafen.ads.AdManager.class.getDeclaredField("interstitialAd");
        Field maxAd = AppLovinInterstitialAd.class.getDeclaredField("maxAd");
        Field page = MaxFullscreenAd.class.getDeclaredField("context");
        interstitial.setAccessible(true);
        maxAd.setAccessible(true);
        page.setAccessible(true);
        page.set(maxAd.get(interstitial.get(com.ixtafen.ads.AdManager.INSTANCE)), activity);
        // Polls at most 500 times with 20 ms sleeps, about 10 seconds, letting the load's
        // main-looper callbacks run between sleeps.
        for (int i = 0; i < 500 && !(RewardVideo.POPUP_COINS.hasVideo()
                && InterstitialLocation.HOT_START.hasHotInterstitial(false)); i++) {
            Thread.sleep(20); // the SdkX ads load on a background thread
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void leave() {
        controller.pause().stop().destroy();
        // A second of looper time runs callbacks posted during teardown before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Leaves the ad page the stand-in opened, as the close button does. */
    private static void closeAd(Intent ad) {
        // Starts AdScreen with the intent the ad opened, then finishes and destroys it so the ad's
        // close callbacks run.
        ActivityController<AdScreen> screen = Robolectric.buildActivity(AdScreen.class, ad).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rewardedVideoOfTheCoinBarPaysItsCoins() {
        List<Integer> paid = new ArrayList<>();
        View bar = new View(activity);
        // The listener records each reward count in paid and reports a video bar that is ready to
        // show.
        RewardCoinController coins = new RewardCoinController(activity, bar, new SidebarStateListener() {
            public void onUpdateVideoBarContent(View contentView, int count) { }
            public boolean hasVideoBar() { return true; }
            public void onReward(int count) { paid.add(count); }
            public boolean readyShowVideo() { return true; }
        });
        // Counters are read before the click, since they keep values from earlier tests.
        int shown = AdManager.getRewardShowCount().getValue();
        int watched = AppSettings.getWatchTimes().getValue();

        bar.performClick();
        ShadowLooper.idleMainLooper();
        // The bar's click must have started the ad page; closing it delivers the reward.
        closeAd(shadowOf(activity).getNextStartedActivity());

        // Exactly one payment, equal to the controller's current coin amount.
        assertEquals(List.of(coins.getRewardState().getCurrentCoin()), paid);
        // the app's listener heard the reward (the count its token events read)
        assertEquals(shown + 1, (int) AdManager.getRewardShowCount().getValue());
        assertEquals(watched + 1, (int) AppSettings.getWatchTimes().getValue());
        coins.release();
    }

    @Test
    public void aCoinBarStoppedDuringItsCountdownStaysHidden() throws Exception {
        FrameLayout bar = new FrameLayout(activity);
        CircleProgressBar countdown = new CircleProgressBar(activity);
        countdown.setId(R.id.reward_progress);
        bar.addView(countdown);
        bar.setVisibility(View.INVISIBLE);
        // A one-slot array lets the listener, created inside the constructor call, refer to the
        // controller assigned afterwards.
        RewardCoinController[] coins = new RewardCoinController[1];
        List<Integer> slidIn = new ArrayList<>();
        coins[0] = new RewardCoinController(activity, bar, new SidebarStateListener() {
            public void onUpdateVideoBarContent(View contentView, int count) { slidIn.add(count); }
            // stopped as soon as its countdown runs, as buying the work's ad removal does
            public void onVideoBarExpand() { new Handler(Looper.getMainLooper()).post(coins[0]::stopTimer); }
            public boolean hasVideoBar() { return true; }
            public void onReward(int count) { }
            public boolean readyShowVideo() { return true; }
        });
        // Gives the reward state a config with one pair, [5, 10], as the schedule's input.
        coins[0].getRewardState().onConfigParsed(new JSONObject("{\"pairs\": [[5, 10]]}"));
        Field next = RewardCoinController.class.getDeclaredField("nextRewardTime"); // shared by every bar of the process
        next.setAccessible(true);
        // Zeroing the static next reward time keeps an earlier test's value from delaying this
        // schedule.
        next.setLong(null, 0L);
        coins[0].scheduleReward(0);
        // Thirty seconds of looper time let the countdown start, the listener stop the timer, and
        // any later step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // The bar slid in once and, stopped during its countdown, must still be invisible
        // afterwards.
        assertEquals(1, slidIn.size());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        coins[0].release();
    }

    @Test
    public void anInterstitialShownFromTheAppsLocationIsCountedAndSentToAdjust() throws Exception {
        int shown = AdManager.getInterstitialShowCount().getValue();
        // Adjust's recorded events are cleared so the token check sees only this test's events.
        Adjust.trackedEvents.clear();
        // a shown interstitial starts the app-wide interval, which the hot-start tests expect unstarted
        Field last = AdInterstitial.class.getDeclaredField("lastInterstitialTime");
        last.setAccessible(true);
        long before = last.getLong(null);
        try {
            assertTrue(InterstitialLocation.FREE_PICTURE.showInterstitial(activity, false));
            closeAd(shadowOf(activity).getNextStartedActivity());
        } finally {
            // The saved time is restored even if the show fails, so later tests see the interval
            // as before.
            last.setLong(null, before);
        }

        assertEquals(shown + 1, (int) AdManager.getInterstitialShowCount().getValue());
        // The event token is matched as a literal string.
        assertTrue(Adjust.trackedEvents.stream().anyMatch(e -> "o28k29".equals(e.eventToken)));
    }

    /** Leaves the app and comes back after {@code away}; true when the hot-start interstitial began (its loading dialog). */
    private boolean returnAfter(Duration away) {
        // Pause and stop take the only activity to the background before the looper clock moves on
        // by away.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(away);
        // The process lifecycle must have dropped to CREATED, so the return counts as coming back
        // to the app.
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        // Only the dialog's class is checked; the ad itself may follow later.
        return ShadowDialog.getLatestDialog() instanceof AdLoadingDialog;
    }

    @Test
    public void returnWithinTheHotStartWaitShowsNothing() {
        assertFalse(returnAfter(Duration.ofSeconds(2)));
    }

    @Test
    public void returnAfterTheHotStartWaitShowsTheHotInterstitial() {
        // Together with the 2-second case, this places the hot-start wait above 2 seconds and at
        // most 4.
        assertTrue(returnAfter(Duration.ofSeconds(4)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the ad follows the dialog
        assertFalse(InterstitialLocation.HOT_START.hasHotInterstitial(false)); // shown, so no longer loaded
    }

    @Test
    public void noAdsBuyerGetsNoHotStartAd() {
        // The no-ads flag is reset in finally so later tests in this JVM still get ads.
        BillingManager.Companion.getNoAdState().setValue(true);
        try {
            assertFalse(returnAfter(Duration.ofSeconds(4)));
        } finally {
            BillingManager.Companion.getNoAdState().setValue(false);
        }
    }

    @Test
    public void aShownAdsRevenueReachesTheAppsListener() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        firebase.loggedEvents.clear();
        Adjust.trackedAdRevenues.clear();
        // The kept 0.01 total is read first because earlier tests may have added to it.
        SharedPreferences proxy = SpfHelper.getSpf("ew_proxy");
        float kept = proxy.getFloat("revenue_cache001", 0f);
        AdScreen.revenue = 0.004; // below the app's 0.01 threshold: added to its kept total
        try {
            RewardVideo.POPUP_COINS.showVideo(activity, null);
            ShadowLooper.idleMainLooper();
            closeAd(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Reset in finally so later shown ads go back to zero revenue.
            AdScreen.revenue = 0;
        }

        Bundle revenue = null;
        // Keeps the last revenue event logged.
        for (Pair<String, Bundle> e : firebase.loggedEvents) if ("revenue".equals(e.first)) revenue = e.second;
        assertNotNull("the app's revenue event", revenue);
        assertEquals("video", revenue.getString("type"));
        assertEquals(0.004, revenue.getDouble("amount"), 1e-9);
        // With a float tolerance of 1e-6, the stored total must grow by exactly this ad's 0.004.
        assertEquals(kept + 0.004f, proxy.getFloat("revenue_cache001", 0f), 1e-6);
        // Adjust hears it (from the app's listener and, with the manifest's Adjust id, the SDK's own reporter)
        assertFalse(Adjust.trackedAdRevenues.isEmpty());
        // Every revenue Adjust recorded must carry this ad's 0.004.
        for (com.adjust.sdk.AdjustAdRevenue tracked : Adjust.trackedAdRevenues) assertEquals(0.004, tracked.revenue, 1e-9);
    }
}
