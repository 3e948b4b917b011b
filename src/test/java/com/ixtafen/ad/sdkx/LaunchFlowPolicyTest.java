/*
 * Starts MainActivity as a first launch. @Before finds the DialogFragment tagged
 * "PrivatePolicyDialog" and keeps its dialog. Each test then clicks Agree or Disagree and checks
 * what follows: stored acceptance and the analytics start, a program exit, the daily bonus for a
 * player back the next day, and start-up pop-ups held until Agree. @After clears the security
 * manager and the invite-link flag, because both are shared by the whole JVM.
 */
package com.ixtafen.ad.sdkx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.adjust.sdk.Adjust;
import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtafen.config.EwConfigSDKTest;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.R;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

/** The SdkX launch steps that the first ad start of the process runs: the policy dialog on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowPolicyTest {
    private ActivityController<MainActivity> controller;
    private Dialog policy;

    @Before
    public void firstStart() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // If the fragment was never shown this returns null, and getDialog throws before the
        // isShowing assertion is reached.
        DialogFragment shown = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("PrivatePolicyDialog");
        policy = shown.getDialog();
        assertTrue(policy.isShowing());
    }

    @After
    public void close() {
        // A security manager left installed would turn any later exit in this JVM into an
        // exception.
        System.setSecurityManager(null);
        AppConfig.openWithInviteLink = false;
        controller.destroy();
    }

    @Test
    public void acceptingThePolicyStoresItAndEndsTheLaunchSteps() {
        MainActivity main = controller.get();
        // Clicking Agree lets the launch steps continue, and idling runs them before the stored
        // values are read.
        policy.findViewById(R.id.ew_policy_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(EwPolicySDK.isAcceptPolicy(main));
        // SdkX's own record of the accepted step, written when the launch steps go on
        assertTrue(main.getSharedPreferences("sdkx_policy", Context.MODE_PRIVATE).getBoolean("isAcceptPolicy", false));
        assertFalse(policy.isShowing());
        // the analytics the accepted policy lets start, with the app's keys from the manifest
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config.appToken);
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingThePolicyEndsTheProgramThroughTheAppsHandler() {
        policy.findViewById(R.id.ew_policy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Disagree does not exit at once. It shows a confirm dialog, and that dialog's exit button
        // ends the program.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // CrossStitchApp.handlePolicyAction exits; the exit is caught here so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // The empty checkPermission allows every other permission, so only the exit is
            // refused.
            @Override public void checkPermission(Permission perm) { }
            // The status is put into the message so the catch block can check that exit was called
            // with 0.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            confirm.findViewById(R.id.ew_policy_exit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // This is reached only if clicking exit never tried to end the program.
            fail("refusing the policy did not end the program");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertFalse(EwPolicySDK.isAcceptPolicy(controller.get()));
    }

    @Test
    public void aPlayerBackTheNextDayIsOfferedTheDailyBonusOnceTheyAgree() throws Exception {
        // One earlier sign-in dated one day before today makes a player who is back the next day.
        AppSettings.getSignTimes().setValue(1);
        AppSettings.getSignDate().setValue(AppSettings.getCurrentDay() - 1);
        EwConfigSDKTest.loadRemote("{\"auto_daily_bonus\": 0}"); // the pop-up does not wait for a ready ad
        try {
            policy.findViewById(R.id.ew_policy_accept).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            // loadRemote sets a JVM-wide property that other tests would read, so it is cleared
            // even if the click throws.
            System.clearProperty(FirebaseRemoteConfig.SOURCE_FILE_PROPERTY);
        }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.creative.cross.stitch.relaxing.game.R.id.daily_top));
    }

    @Test
    public void aNewPlayersStartUpPopUpsWaitForAgree() {
        MainActivity main = controller.get();
        // the player came by an invite link: the invited dialog is a start-up pop-up
        AppConfig.openWithInviteLink = true;
        // Two simulated seconds pass with the invite flag set. The only dialog shown must still be
        // the policy, and flag 2048 must still be clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(policy), ShadowDialog.getShownDialogs()); // nothing pops up before Agree
        assertFalse(AppSettings.getRecordState().hasAllFlags(2048L));

        policy.findViewById(R.id.ew_policy_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agree sets flag 2048 and the analytics "policy" user property. It then lets the held
        // pop-up show, which is found by its msg_1 view.
        assertTrue(AppSettings.getRecordState().hasAllFlags(2048L));
        assertEquals("true", FirebaseAnalytics.getInstance(main).userProperties.get("policy"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.creative.cross.stitch.relaxing.game.R.id.msg_1));
    }
}
