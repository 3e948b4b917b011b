/*
 * Drives RateHelper's rate dialog by setting the rating bar and clicking submit, then reads
 * AppSettings' record and daily flags to see which path was taken. Five stars records the review,
 * three stars marks feedback, and two five-star ratings from the main menu must set the rate flags
 * without touching the tutorial flag. Flags persist between tests, so each test checks only bits
 * that its own path sets or leaves.
 */
package com.evnelia.app.cross.stitch.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.ixtafen.dialog.rate.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {
    /**
     * Single-bit masks, so hasAllFlags and hasAnyFlag each test one bit.
     */
    private static final long REVIEWED = 1L << 2;
    /**
     * The long literal matters here: with an int, 1 << 32 would be 1, because Java shifts an int
     * by the count mod 32.
     */
    private static final long TO_FEEDBACK = 1L << 32;
    private static final long TUTORIAL_DONE = 1L << 3;

    private static RateDialog rate(int stars) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // showRateDialog shows the dialog, and submit then finds it as the latest dialog.
        RateHelper.showRateDialog(activity);
        return submit(stars);
    }

    private static RateDialog submit(int stars) {
        // getLatestDialog returns the most recently shown dialog, so no other dialog may open
        // between showing and submitting.
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        dialog.getRatingBar().setRating(stars);
        dialog.getSubmitButton().performClick();
        // Idling runs the work the submit posts, such as the flag writes and closing, before the
        // checks.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void fiveStarsGoesToStoreReviewAndRecordsIt() {
        RateDialog dialog = rate(5);
        assertTrue(AppSettings.getRecordState().hasAllFlags(REVIEWED));
        assertFalse(AppSettings.getRecordState().hasAnyFlag(TO_FEEDBACK));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fewerThanFourStarsOpensFeedbackInstead() {
        rate(3);
        assertTrue(AppSettings.getRecordState().hasAllFlags(TO_FEEDBACK));
        assertFalse(AppSettings.getRecordState().hasAnyFlag(REVIEWED));
    }

    @Test
    public void ratingTwiceFromTheMenuSetsTheRateFlagsAndLeavesTheTutorialFlag() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 2; i++) {
            main.get().findViewById(R.id.menu_rate).performClick();
            submit(5);
        }
        // 1L << 31 needs the long literal: an int 1 << 31 is negative and would widen to a mask
        // with the top 33 bits set.
        long shown = 1L << 31;
        assertTrue(AppSettings.getRecordState().hasAllFlags(shown | REVIEWED));
        assertFalse(AppSettings.getRecordState().hasAnyFlag(TO_FEEDBACK | TUTORIAL_DONE));
        // The daily state must have bit 8 set and bit 9 clear after the two menu ratings.
        assertTrue(AppSettings.getDailyState().hasAllFlags(1L << 8));
        assertFalse(AppSettings.getDailyState().hasAnyFlag(1L << 9));
        main.destroy();
    }
}
