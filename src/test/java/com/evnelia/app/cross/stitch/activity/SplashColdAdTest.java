/*
 * Robolectric tests of SplashActivity while "acceptedMaxPolicy" is false. The first test starts
 * the ads through a bare host activity and polls until the splash ad is ready. It then checks that
 * the splash starts AdScreen first and MainActivity only after the APPLOVIN_INITIALIZED broadcast.
 * The second test replaces the SDK's AdsComponent with a proxy whose splash ad reports ready but
 * fails when shown, and checks that the splash still reaches MainActivity after the broadcast.
 * Both tests read started activities through LaunchTest.nextStarted.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.ad.base.AdManager;
import com.ixtafen.pool.expand.SpfHelper;
import com.ixtafen.sdkx.AdResult;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.AdsComponent;
import com.ixtafen.sdkx.SdkXKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

import standin.ads.AdScreen;

/** The cold-launch splash ad, offered while the ad policy is not yet accepted. */
@RunWith(RobolectricTestRunner.class)
public class SplashColdAdTest {

    @Test
    public void beforeAcceptanceAColdLaunchShowsTheSplashAdThenGoesOnToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // this start's AppLovin broadcast goes by
        // The SdkX ads as the launch steps start them (once per process)
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // initialize needs an activity, and the bare AppCompatActivity is built only to pass it
        // in.
        com.ixtafen.ads.AdManager.INSTANCE.initialize(host.get());
        // The loop polls at most 500 times with 20 ms sleeps, about ten seconds, and idles the
        // main looper so results posted back from the loader thread are delivered;
        // Boolean.TRUE.equals treats a null answer as not ready.
        for (int i = 0; i < 500 && !Boolean.TRUE.equals(AdManager.isSplashReady()); i++) {
            Thread.sleep(20); // the stand-in ads load on a background thread
            ShadowLooper.idleMainLooper();
        }
        assertTrue(AdManager.isSplashReady());
        // False means the policy is not yet accepted, which is the path both tests cover.
        SpfHelper.set("acceptedMaxPolicy", Boolean.FALSE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        // The first activity the splash starts must be the ad screen, not the main screen.
        Intent ad = LaunchTest.nextStarted(app);
        assertEquals(AdScreen.class.getName(), ad.getComponent().getClassName());
        ActivityController<AdScreen> screen = Robolectric.buildActivity(AdScreen.class, ad).setup();
        // The ad screen is finished and then taken through pause, stop and destroy before the
        // consent broadcast is sent.
        screen.get().finish();
        screen.pause().stop().destroy();
        // AppLovin's consent arrives: the splash goes on to the main screen
        app.sendBroadcast(new Intent("APPLOVIN_INITIALIZED").setPackage(app.getPackageName()));
        // Only after the broadcast does the next started activity have to be MainActivity.
        assertEquals(MainActivity.class.getName(), LaunchTest.nextStarted(app).getComponent().getClassName());
        splash.destroy();
        host.destroy();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void beforeAcceptanceASplashAdThatFailsToShowStillGoesOnToMain() throws Exception {
        // a splash ad that is ready but fails when shown: the splash still moves on to the main screen
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // this start's AppLovin broadcast goes by
        // The real component is kept so the proxy can forward calls to it and so it can be put
        // back in finally.
        AdsComponent ads = SdkXKt.getAds();
        AtomicInteger failedShows = new AtomicInteger();
        SdkXKt.injectAdsComponent((AdsComponent) Proxy.newProxyInstance(AdsComponent.class.getClassLoader(),
                new Class<?>[]{AdsComponent.class}, (proxy, method, args) -> {
                    // A call counts as a splash call when its first argument is AdType.SPLASH;
                    // methods called with no arguments receive null args, which is checked first.
                    boolean splash = args != null && args[0] == AdType.SPLASH;
                    // Answering true to hasAd for the splash makes the splash treat an ad as
                    // ready.
                    if (splash && method.getName().equals("hasAd")) return true;
                    // Every call that is not a splash showAd goes to the real component unchanged.
                    if (!splash || !method.getName().equals("showAd")) return method.invoke(ads, args);
                    failedShows.incrementAndGet();
                    // The show result callback, the second argument, is invoked at once with FAIL,
                    // and its return value becomes the call's result.
                    return ((Function1<AdResult, ?>) args[1]).invoke(AdResult.FAIL);
                }));
        try {
            SpfHelper.set("acceptedMaxPolicy", Boolean.FALSE);
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // Idling one second gives the splash time to try showing the ad.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A count above zero proves the failing show path actually ran.
            assertTrue(failedShows.get() > 0);
            app.sendBroadcast(new Intent("APPLOVIN_INITIALIZED").setPackage(app.getPackageName()));
            Intent main = LaunchTest.nextStarted(app);
            assertNotNull(main);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            splash.destroy();
        } finally {
            // The real component is restored even on failure, so later tests in the same JVM get
            // working ads.
            SdkXKt.injectAdsComponent(ads);
        }
    }
}
