package com.evnelia.app.cross.stitch.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.ixtafen.config.ConfigValue;
import com.ixtafen.config.EwConfigSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J09: the video tutorial the main screen's startup offers a player who has done the tips. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void theTutorialShowsOnceAndSetsItsDoneFlag() {
        ConfigValue auto = EwConfigSDK.getConfigValue("autoTutorial");
        boolean wasAuto = auto.getBoolean();
        auto.setBoolean(true);
        AppSettings.getRecordState().addFlags(8L);
        AppSettings.getRecordState().removeFlags(32768L);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = controller.get();
            main.showStartupDialogs();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.findViewById(R.id.custom_dialog_view) instanceof TutorialDialog);
            assertTrue(AppSettings.getRecordState().hasAllFlags(32768L));
            for (int page = 0; page < 3; page++) {
                main.findViewById(R.id.next).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(main.findViewById(R.id.custom_dialog_view));

            main.showStartupDialogs();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(main.findViewById(R.id.custom_dialog_view) instanceof TutorialDialog);
        } finally {
            controller.destroy();
            auto.setBoolean(wasAuto);
            AppSettings.getRecordState().removeFlags(8L | 32768L);
        }
    }
}
