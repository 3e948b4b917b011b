/*
 * Uses AdScreen's static failLoads switch to check the SdkX ad adapters. The rewarded adapter must
 * report one failed load and then become ready on its delayed retry without a second failure. The
 * native adapter's show must report FAIL when nothing is loaded. Listeners are dynamic proxies, so
 * only the calls of interest need handling, and @After switches loads back to succeeding for later
 * tests.
 */
package com.ixtafen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixtafen.sdkx.AdListener;
import com.ixtafen.sdkx.AdResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import standin.ads.AdScreen;

/** The SdkX AppLovin ads: the rewarded ad's retry after a failed load (after its back-off, not at once), the native ad's show result. */
@RunWith(RobolectricTestRunner.class)
public class MaxRewardedAdapterTest {

    @After
    public void loadsSucceedAgain() {
        // failLoads is static, so it would otherwise stay true for every later test in the JVM.
        AdScreen.failLoads = false;
    }

    @Test
    public void aFailedLoadIsLoadedAgainAfterItsBackOff() throws Exception {
        AtomicInteger failures = new AtomicInteger();
        // The proxy answers every AdListener call with null and counts only onAdFailedToLoad, so
        // it suits methods that return void or an object.
        AdListener listener = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(), new Class<?>[]{AdListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onAdFailedToLoad")) failures.incrementAndGet();
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdScreen.failLoads = true;
        MaxRewardedAdapter ad = new MaxRewardedAdapter(activity, "retry-unit", listener);
        ad.preload();
        // Polls at most 500 times, 20 ms apart, which is about 10 s. It stops as soon as the first
        // failure arrives.
        for (int i = 0; i < 500 && failures.get() == 0; i++) {
            Thread.sleep(20); // the load starts on a background thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, failures.get());

        AdScreen.failLoads = false;
        // The first retry waits 2^2 s (times the error's category) plus up to 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The 3 s check must come before the retry and the 7 s total after it. With a category
        // factor of one, the retry falls between 4 and 6 seconds, inside that window.
        assertFalse(ad.isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ad.isReady());
        // The failure count stays at one, so the single retry loaded and did not fail again.
        assertEquals(1, failures.get());
    }

    @Test
    public void showingTheNativeAdBeforeOneLoadedTellsTheCallerItFailed() {
        AdListener listener = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(), new Class<?>[]{AdListener.class},
                (proxy, method, args) -> null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxNativeAdapter ad = new MaxNativeAdapter(activity, "native-unit", listener);
        List<AdResult> results = new ArrayList<>();
        // The callback is a Kotlin function type, so it has to return Unit.INSTANCE.
        ad.show(result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        assertEquals(List.of(AdResult.FAIL), results); // none loaded yet
    }
}
