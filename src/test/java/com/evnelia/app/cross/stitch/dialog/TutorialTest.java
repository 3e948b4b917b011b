/*
 * Checks the video tutorial from the main screen in two ways. The first test taps the tip overlay
 * at the first free picture's centre and follows the started intent into StitchActivity. The
 * second opens the tutorial dialog through showStartupDialogs, pages through it, and checks that
 * it does not come back. Both tests change the process-wide "autoTutorial" config value and
 * record-state flags that outlast the test, so each one puts them back in a finally block.
 */
package com.evnelia.app.cross.stitch.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.PlayTest;
import com.evnelia.app.cross.stitch.activity.StitchActivity;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.view.CrossStitchView;
import com.ixtafen.config.ConfigValue;
import com.ixtafen.config.EwConfigSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J09: the video tutorial the main screen's startup offers a player who has done the tips. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    /** A new player's first main screen (the splash's flag 4) points at the first picture; tapping it opens the tutorial picture to play. */
    @Test
    public void theMainScreensTipOpensTheTutorialPictureToPlay() throws Exception {
        // The config value is shared by the whole process, so its old value is kept here and
        // restored in the finally block.
        ConfigValue auto = EwConfigSDK.getConfigValue("autoTutorial");
        boolean wasAuto = auto.getBoolean();
        auto.setBoolean(true);
        // This test clears flag 8 and the second test sets it, so the two tests need opposite
        // values of the same persistent bit.
        AppSettings.getRecordState().removeFlags(8L);
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume with the splash's sendCode extra, so the tip is
        // shown as it is on a real first start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("sendCode", 4)).setup();
        try {
            MainActivity main = controller.get();
            // Window focus is signalled by hand. One simulated second of main-looper time then
            // lets posted work run before any view is read.
            controller.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View tip = main.findViewById(R.id.tip_root);
            RecyclerView free = main.findViewById(R.id.free_recycler_view);
            // Child 0 is the first laid-out item, which is the first picture only while the list
            // is at its top.
            View first = free.getLayoutManager().getChildAt(0);
            int[] tipAt = new int[2], firstAt = new int[2];
            tip.getLocationInWindow(tipAt);
            first.getLocationInWindow(firstAt);
            // The tap point is in the tip's own coordinates: the child's window position, minus
            // the tip's, plus half the child's size. For example, a tip at (0, 100) and a 200×200
            // child at (40, 300) give x = 40 + 100 = 140 and y = 200 + 100 = 300.
            float x = firstAt[0] - tipAt[0] + first.getWidth() / 2f, y = firstAt[1] - tipAt[1] + first.getHeight() / 2f;
            // A DOWN and an UP at the same point make a tap that the tip view receives in full.
            PlayTest.touch(tip, MotionEvent.ACTION_DOWN, x, y);
            PlayTest.touch(tip, MotionEvent.ACTION_UP, x, y);

            // getNextStartedActivity returns the intent the application recorded. If nothing was
            // started it is null, and the next line throws instead of failing the assertion.
            Intent play = shadowOf(app).getNextStartedActivity();
            assertEquals(StitchActivity.class.getName(), play.getComponent().getClassName());
            // Robolectric does not start activities from intents, so the recorded intent is turned
            // into a StitchActivity here.
            ActivityController<StitchActivity> game = Robolectric.buildActivity(StitchActivity.class, play).setup();
            PlayTest.idle(6);
            assertFalse(game.get().isFinishing());
            // the tutorial picture's cells (the splash's bundled catalogue holds it), none stitched yet
            assertTrue(((CrossStitchView) game.get().findViewById(R.id.cross_stitch)).getRemainNum() > 0);
            game.destroy();
        } finally {
            controller.destroy();
            auto.setBoolean(wasAuto);
        }
    }

    @Test
    public void theTutorialShowsOnceAndSetsItsDoneFlag() {
        ConfigValue auto = EwConfigSDK.getConfigValue("autoTutorial");
        boolean wasAuto = auto.getBoolean();
        auto.setBoolean(true);
        // This is the flag state in which the tutorial is offered: flag 8 set and flag 32768
        // clear. The finally block clears both afterwards.
        AppSettings.getRecordState().addFlags(8L);
        AppSettings.getRecordState().removeFlags(32768L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = controller.get();
            // The startup dialogs are requested directly, and idling attaches the dialog view
            // before it is looked up.
            main.showStartupDialogs();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.findViewById(R.id.custom_dialog_view) instanceof TutorialDialog);
            // The done flag is checked before any paging, so it has to be set as soon as the
            // dialog shows.
            assertTrue(AppSettings.getRecordState().hasAllFlags(32768L));
            // Three clicks on next must get through every page and close the dialog. If the count
            // does not match the page count, the null check below fails.
            for (int page = 0; page < 3; page++) {
                main.findViewById(R.id.next).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(main.findViewById(R.id.custom_dialog_view));

            main.showStartupDialogs();
            shadowOf(Looper.getMainLooper()).idle();
            // instanceof is false for null, so this passes whether no dialog or a different one
            // shows on the second call.
            assertFalse(main.findViewById(R.id.custom_dialog_view) instanceof TutorialDialog);
        } finally {
            controller.destroy();
            auto.setBoolean(wasAuto);
            AppSettings.getRecordState().removeFlags(8L | 32768L);
        }
    }
}
