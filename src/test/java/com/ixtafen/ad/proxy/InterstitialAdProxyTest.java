package com.ixtafen.ad.proxy;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ixtafen.ad.sdkx.AdConfigBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The no-ads check that CrossStitchApp gives the ad builder (subscriber or removed-ads purchase). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdProxyTest {
    @Test
    public void noAdsUserGetsNoInterstitial() {
        Application app = RuntimeEnvironment.getApplication();
        new AdConfigBuilder.Builder().checkNoAdCallback(() -> true).create();
        InterstitialAdProxy hotStart = new InterstitialAdProxy("HotStart", null);
        // Refused before any ad is asked for: the ad manager is not even set up here.
        assertFalse(hotStart.hasAd(app, false, "hot", false, true));
        assertFalse(hotStart.showAd(app, false, "hot", false, true, null));
        new AdConfigBuilder.Builder().checkNoAdCallback(() -> false);
    }
}
