/*
 * Checks that a push carrying a gift extra makes the main screen open the limited gift pack, and
 * only while GiftConfig holds an offer window that includes today. push delivers the message by
 * starting MessagingService with the receive intent. openMain then runs the splash and the main
 * screen. The pack counts as shown when a showing dialog holds the gift_1 view. GiftConfig is a
 * shared singleton, so tearDown parses a config without a window back into it.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.MessagingService;
import com.evnelia.app.cross.stitch.remote.GiftConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** J19 (push side): a push carrying `gift` opens the limited gift pack when the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class GiftPushTest {
    private ActivityController<MainActivity> main;

    private static String day(int fromToday) {
        // Formats today shifted by whole days as yyyyMMdd, so -1 gives yesterday; the result is
        // spliced into the JSON unquoted, as a number.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis() + fromToday * 86400000L);
    }

    /** GiftConfig outlives the test: its window is closed again. */
    @After
    public void tearDown() throws Exception {
        main.destroy();
        // With no timeLimited, startDate or endDate, the offer window is shut for later tests.
        GiftConfig.INSTANCE.onConfigParsed(new JSONObject("{\"coins\":4000,\"default_coins\":4000}"));
    }

    /** The main screen as the launch opens it (the splash seeds the catalogue first). */
    private void openMain() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = Robolectric.buildActivity(MainActivity.class, LaunchTest.nextStarted(app)).setup();
        ShadowLooper.idleMainLooper();
    }

    private static void push() {
        // Starting the service with the receive action and a gift extra makes it handle the
        // message as a push, with start id 1 and no flags.
        Robolectric.buildService(MessagingService.class,
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gift", "1")).create().startCommand(0, 1);
    }

    private static Dialog giftShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.gift_1) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aGiftPushOpensTheGiftPack() throws Exception {
        // The window runs from yesterday to two days ahead, so today falls inside it.
        GiftConfig.INSTANCE.onConfigParsed(new JSONObject("{\"coins\":4000,\"default_coins\":4000,\"version\":1,"
                + "\"timeLimited\":true,\"startDate\":" + day(-1) + ",\"endDate\":" + day(2) + "}"));
        // the offer's own first-day announcement is already seen
        AppSettings.getRecordState().removeFlags(2L);

        push();
        openMain();
        assertNotNull(giftShown());
        // Flag 2 is still clear after the pack opens from the push.
        assertFalse(AppSettings.getRecordState().hasAllFlags(2L));
    }

    @Test
    public void aGiftPushOutsideTheOfferOpensNothing() throws Exception {
        push();
        openMain();
        // Without an offer window, the push alone shows no gift dialog.
        assertNull(giftShown());
    }
}
