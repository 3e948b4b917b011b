package com.ixtafen.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnelia.app.cross.stitch.remote.DailyBonusConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Remote parameters: from the remote source to the getters and the JSON configs. */
// Loaded values stay for the process, and once the app's start has set its listener a later load changes
// only the keys that the listener takes: each test loads keys of its own.
@RunWith(RobolectricTestRunner.class)
public class EwConfigSDKTest {

    /** Serves json as the remote parameters and loads them. */
    public static void loadRemote(String json) throws IOException {
        File file = File.createTempFile("remote_config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_FILE_PROPERTY, file.getPath());
        EwConfigSDK.initialize(RuntimeEnvironment.getApplication(), EwConfigSDK.RemoteSource.FIREBASE);
    }

    @After
    public void noRemoteFile() {
        System.clearProperty(FirebaseRemoteConfig.SOURCE_FILE_PROPERTY);
    }

    @Test
    public void remoteValuesReachTheGetters() throws IOException {
        // Read before the load: the default, which the remote value then replaces.
        assertEquals(300, EwConfigSDK.getInt("inviter_coins", 300));
        loadRemote("{\"inviter_coins\": 50, \"showRateDialog\": true}");

        assertEquals(50, EwConfigSDK.getInt("inviter_coins", 300));
        assertTrue(EwConfigSDK.getBoolean("showRateDialog", false));
        assertEquals(EwConfigSDK.ValueSource.REMOTE, EwConfigSDK.getConfigValue("inviter_coins").getSource());
    }

    @Test
    public void aJsonConfigThatFailsToParseKeepsItsDefaults() throws IOException {
        loadRemote("{\"daily_bonus\": \"{\\\"coins\\\": [1, 2\"}");

        assertEquals(60, new DailyBonusConfig().getCoins(0));
    }
}
