package com.ixtafen.proxy.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app start (CrossStitchApp's SdkBuilder chain with SdkX): AppLovin starts once and its broadcast reaches the app. */
@RunWith(RobolectricTestRunner.class)
public class SdkBuilderTest {
    @Test
    public void oneStartSendsApplovinInitializedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long sent = shadowOf(app).getBroadcastIntents().stream()
                .map(Intent::getAction).filter("APPLOVIN_INITIALIZED"::equals).count();
        assertEquals(1, sent);
    }
}
