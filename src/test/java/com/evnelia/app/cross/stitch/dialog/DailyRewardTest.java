/*
 * Robolectric tests of the daily sign-in reward against a live MainActivity. setUp builds the
 * activity, idles its looper, sets the coin balance to 1000 and records today's day number. Before
 * each dialog is shown, signed() writes the streak length and the last sign-in day into
 * AppSettings, and click() presses a view in the latest dialog and idles so its handlers run. The
 * tests then compare coin totals and the stored streak against worked values.
 */
package com.evnelia.app.cross.stitch.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.ixtafen.ad.base.AdManager;

/** J21: daily sign-in through MainActivity's dialogs (DailyRewardDialog2, DailyRewardDialog, ConfirmDialog). */
@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * This is the AppSettings day number that signed() counts back from.
     */
    private int today;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Idling before the balance is set lets anything MainActivity posted at start run first,
        // so it cannot change the 1000 the tests count from.
        idle();
        Item.COIN.updateValue(1000);
        today = AppSettings.getCurrentDay();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Streak of {@code times} days, last sign-in {@code daysAgo} days back. */
    private void signed(int times, int daysAgo) {
        AppSettings.getSignTimes().setValue(times);
        // A daysAgo of 1 puts the last sign-in yesterday, and 0 puts it today.
        AppSettings.getSignDate().setValue(today - daysAgo);
    }

    private void click(int id) {
        // The click goes to the most recently shown dialog, so each step acts on the dialog the
        // previous step opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Watches the rewarded video the last click opened to its end (the ad module's test mode). */
    private void watchVideo() {
        android.app.Dialog ad = ShadowDialog.getLatestDialog();
        // Only an AlertDialog gets its positive button pressed; any other dialog is left as it is
        // and the looper is idled.
        if (ad instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) ad).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    @Test
    public void consecutiveDaysPayEachDaysCoins() {
        // A streak of 2 signed yesterday pays 180, taking the balance from 1000 to 1180.
        signed(2, 1);
        new DailyRewardDialog2(main).show();
        click(R.id.positive);
        assertEquals(1180, Item.COIN.count());
        // A streak of 3 pays 300 more for 1480, and the stored streak becomes 4 with today as the
        // sign-in day.
        signed(3, 1);
        new DailyRewardDialog2(main).show();
        click(R.id.positive);
        assertEquals(1480, Item.COIN.count());
        assertEquals(4, (int) AppSettings.getSignTimes().getValue());
        assertEquals(today, (int) AppSettings.getSignDate().getValue());
    }

    @Test
    public void videoDoublesTheDaysReward() {
        signed(2, 1);
        new DailyRewardDialog(main).show();
        // With switch_ad clicked before receive, this day pays 90, for 1090.
        click(R.id.switch_ad);
        click(R.id.receive);
        assertEquals(1090, Item.COIN.count());
        signed(3, 1);
        // Test mode is on only around the video claim, and finally switches it off even if the
        // claim throws.
        AdManager.INSTANCE.setTestMode$cross_stitch(true);
        try {
            new DailyRewardDialog(main).show();
            click(R.id.receive);
            watchVideo();
        } finally {
            AdManager.INSTANCE.setTestMode$cross_stitch(false);
        }
        // The video claim on a streak of 3 adds 240 to the 1090 already held.
        assertEquals(1090 + 240, Item.COIN.count());
    }

    @Test
    public void secondSignInOnTheSameDayPaysNothing() {
        // A sign-in already made today hides the positive button, and the balance stays at 1000.
        signed(3, 0);
        new DailyRewardDialog2(main).show();
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.positive).getVisibility());
        assertEquals(1000, Item.COIN.count());
    }

    /** Day 6 of a streak after two missed days: answers the keep-the-streak offer, then signs in. */
    private void missedDay(int answer) {
        // A streak of 5 with the last sign-in three days ago sets up the keep-the-streak offer.
        signed(5, 3);
        ConfirmDialog keep = new ConfirmDialog(main);
        // With MainActivity as the listener, the answer leads to the sign-in dialog that the
        // second click's positive button claims.
        keep.setListener(main);
        keep.show();
        click(answer);
        click(R.id.positive);
    }

    @Test
    public void missedDayRefusedRestartsTheStreak() {
        missedDay(R.id.cancel);
        // Refusing restarts the streak at 1, and the sign-in pays 60, for 1060.
        assertEquals(1, (int) AppSettings.getSignTimes().getValue());
        assertEquals(1060, Item.COIN.count());
    }

    @Test
    public void missedDayKeptFor100Coins() {
        missedDay(R.id.positive);
        assertEquals(6, (int) AppSettings.getSignTimes().getValue());
        // Keeping the streak costs 100 and continues it to 6, and the sign-in then pays 60.
        assertEquals(1000 - 100 + 60, Item.COIN.count());
    }
}
