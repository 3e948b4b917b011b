/*
 * Robolectric tests of SplashActivity's launch and its version upgrade step. startProcessAfter
 * writes or removes "currentVersion" in SpfHelper's preferences and re-runs AppConfig.init,
 * standing in for a new process that last saw that version. launchSplash, with the policy
 * accepted, builds the splash and requires that it starts a next activity. The tests check that
 * MainActivity waits for the APPLOVIN_INITIALIZED broadcast, that a new player's second start
 * offers no upgrade, and that an upgrade from version 14 adds the bundled groups without adding
 * pictures on a later start. Each version test clears the stored version in finally.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.creative.cross.stitch.relaxing.game.R;

import com.ixtafen.pool.expand.SpfHelper;
import com.ixtafen.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Iterator;

import repository.GroupRepository;
import repository.PictureRepository;
import com.ixtafen.util.JsonLoader;

/** The splash waits for the AppLovin consent broadcast; an upgrade from an old version migrates the catalogue once. */
@RunWith(RobolectricTestRunner.class)
public class SplashConsentUpgradeTest {

    @Test
    public void splashGoesToMainOnlyAfterTheConsentBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Advancing the main looper one second lets work queued at application start run before
        // the splash is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SpfHelper.set("acceptedMaxPolicy", Boolean.FALSE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Null means the splash started nothing before the consent broadcast arrived.
        assertNull(LaunchTest.nextStarted(app));

        app.sendBroadcast(new Intent("APPLOVIN_INITIALIZED").setPackage(app.getPackageName()));
        Intent main = LaunchTest.nextStarted(app);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        splash.destroy();
    }

    /** Starts the program's version record as a process holding {@code stored} as its last version would. */
    private static void startProcessAfter(Application app, Integer stored) {
        if (stored == null) {
            // With no stored version the start looks like the first start of a new install.
            SpfHelper.getSpf().edit().remove("currentVersion").commit();
        } else {
            // commit writes before it returns, so AppConfig.init reads the new value.
            SpfHelper.getSpf().edit().putInt("currentVersion", stored).commit();
        }
        // init runs after the preference is written so that it starts from the stored version; the
        // current channel is passed back unchanged.
        AppConfig.init(app, false, AppConfig.getChannel(), false, null, null);
    }

    private static void launchSplash(Application app) throws InterruptedException {
        // With the policy accepted, the splash has to start its next activity during setup with no
        // broadcast sent, which the assertion checks.
        SpfHelper.set("acceptedMaxPolicy", Boolean.TRUE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(LaunchTest.nextStarted(app));
        splash.destroy();
    }

    @Test
    public void aNewPlayersSecondStartOffersNoUpgrade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            startProcessAfter(app, null);
            launchSplash(app);
            // The second start stores the current version code, so the program sees no change of
            // version.
            startProcessAfter(app, AppConfig.getVersionCode());
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // showStartupDialogs is called directly, and idling lets the dialogs it posts be shown
            // before they are inspected.
            main.get().showStartupDialogs();
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView cancel = shown.findViewById(R.id.cancel);
                // A dialog whose cancel view reads upgrade_opt_thanks would be the upgrade offer;
                // the null check skips dialogs that have no such view.
                assertFalse(cancel != null && app.getString(R.string.upgrade_opt_thanks).contentEquals(cancel.getText()));
            }
            main.destroy();
        } finally {
            startProcessAfter(app, null);
        }
    }

    @Test
    public void upgradeFromVersion14AddsTheBundledGroupsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // A stored 14 makes this launch an upgrade from version 14.
            startProcessAfter(app, 14);
            launchSplash(app);
            JSONObject bundled = JsonLoader.readJsonAsset(app, "cross_stitch_joy.json");
            Iterator<String> keys = bundled.keys();
            String first = keys.next();
            // The first key of the bundled JSON, read as an int, is looked up as a group unique
            // id; if the group were missing, getId would throw and fail the test.
            long groupId = new GroupRepository().findByUniqueId(Integer.parseInt(first)).getId();
            // The picture count is taken after the first migration so the second launch can be
            // compared against it.
            int pictures = new PictureRepository().queryByGroupId(groupId).size();

            // The next start of the upgraded program finds its version saved and migrates nothing again.
            startProcessAfter(app, AppConfig.getVersionCode());
            launchSplash(app);
            assertEquals(pictures, new PictureRepository().queryByGroupId(groupId).size());
        } finally {
            startProcessAfter(app, null);
        }
    }
}
