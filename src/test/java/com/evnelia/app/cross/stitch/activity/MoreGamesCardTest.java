package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;
import com.ixtafen.sdkx_java.SdkX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ads.AdScreen;

/** J30: the Free tab's more-games card, once the SDK has started the card service at the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesCardTest {
    @Test
    public void theFreeTabShowsMoreGamesOnceTheCardIsReadyAndItsClickShowsTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            for (int i = 0; i < 20 && !SdkX.hasAdCard(); i++) {
                PlayTest.idle(1); // the card service starts on a background thread
            }
            main.pause().resume();
            assertEquals(View.VISIBLE, main.get().findViewById(R.id.more_banner).getVisibility());

            shadowOf(app).clearNextStartedActivities();
            main.get().findViewById(R.id.more_game).performClick();
            PlayTest.idle(1);
            assertEquals(AdScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            main.destroy();
        }
    }
}
