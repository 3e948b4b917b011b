/*
 * Checks two behaviours of the main screen. A first back press shows the exit toast and a second
 * one exits the process. With the invite flag set, showStartupDialogs shows the invited dialog and
 * clears the flag. The setup captures the wallet before opening the screen. The teardown removes
 * any security manager, resets the flag, destroys the screen and writes the wallet back.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Dialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.kotlin.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The main screen's back key (twice quits, once only warns) and its first start-up pop-up that applies. */
@RunWith(RobolectricTestRunner.class)
public class MainBackAndStartupTest {
    private ActivityController<MainActivity> controller;
    private int coins;

    @Before
    public void open() {
        // Captured before the screen opens, so close can restore the wallet to what it was before
        // this test.
        coins = Item.COIN.count();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        // Removed first so that the teardown steps after it, and later tests, can no longer be
        // stopped by the exit-blocking manager.
        System.setSecurityManager(null);
        AppConfig.openWithInviteLink = false;
        controller.destroy();
        Item.COIN.updateValue(coins);
    }

    @Test
    @SuppressWarnings("removal")
    public void backOnceWarnsAndBackTwiceQuits() {
        MainActivity main = controller.get();
        main.onBackPressed();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
        // After one press the screen is still open; only the toast has been shown.
        assertFalse(main.isFinishing());
        // The second press ends the process; the exit is caught here so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed. Only exit throws, carrying its status so
            // the test can check that the process exits with 0.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            main.onBackPressed();
            // Reached only if the second press returns without calling exit.
            fail("second back press did not quit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
    }

    @Test
    public void anInviteLinkShowsTheInvitedDialogFirstAndOnlyOnce() {
        // Set before the call so showStartupDialogs takes the invite branch.
        AppConfig.openWithInviteLink = true;
        controller.get().showStartupDialogs();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown.findViewById(R.id.msg_1));
        // The cleared flag is what keeps the invited dialog from appearing on a later start-up.
        assertFalse(AppConfig.openWithInviteLink);
    }
}
