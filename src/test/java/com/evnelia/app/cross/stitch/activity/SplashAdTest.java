package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.SplashLocation;
import com.ixtafen.pool.expand.SpfHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.ads.AdScreen;

/** The cold-launch splash ad, on the SdkX splash (the manifest's unit) over the AppLovin stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evnelia.app.cross.stitch.activity") // own sandbox: the SdkX ads start once per JVM
public class SplashAdTest {

    @Test
    public void aColdLaunchSplashShowsAndClosesAndTheMainScreenFollows() throws Exception {
        // what the SdkX launch flow does once the ad policy is accepted: the receiver's record, the ads' start
        SpfHelper.set("acceptedMaxPolicy", Boolean.TRUE);
        ActivityController<AppCompatActivity> any = Robolectric.buildActivity(AppCompatActivity.class);
        any.get().setTheme(R.style.AppTheme);
        com.ixtafen.ads.AdManager.INSTANCE.initialize(any.setup().get());
        ShadowLooper.idleMainLooper();

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        // the splash reports success as it shows, so the main screen starts with it (in either order)
        Intent first = LaunchTest.nextStarted(app), second = LaunchTest.nextStarted(app);
        Intent ad = AdScreen.class.getName().equals(first.getComponent().getClassName()) ? first : second;
        assertEquals(AdScreen.class.getName(), ad.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), (ad == first ? second : first).getComponent().getClassName());
        assertFalse(SplashLocation.COLD_LAUNCH.hasSplash()); // shown

        ActivityController<AdScreen> screen = Robolectric.buildActivity(AdScreen.class, ad).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(SplashLocation.COLD_LAUNCH.hasSplash()); // closed, and the next one loaded
    }
}
