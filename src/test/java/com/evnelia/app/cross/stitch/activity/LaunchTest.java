package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.model.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.category.FreeFragment;

/** The program from its launcher intent: splash, the main screen with the seeded catalogue, a picture opened to play. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Runs the main looper and the background executors until the activity in front starts another. */
    static Intent nextStarted(Application app) throws InterruptedException {
        for (int s = 0; s < 20; s++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void launchReachesTheMainScreenWithTheSeededPicturesAndOpensOneToPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        Intent main = nextStarted(app);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, main).setup();
        Activity mainActivity = mainController.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView free = mainActivity.findViewById(R.id.free_recycler_view);
        // A new player's Free tab (first version 46 or later) lists the default group's pictures that the free
        // order names (AppSettings.freeOrder), in its sequence; the tutorial picture stays out.
        Field items = FreeFragment.class.getDeclaredField("items");
        items.setAccessible(true);
        List<String> shown = new ArrayList<>();
        for (Object picture : (List<?>) items.get(FragmentManager.findFragment(free))) {
            String path = ((Picture) picture).getPixelsBitmap();
            shown.add(path.substring(path.lastIndexOf('/') + 1));
        }
        assertEquals(List.of("free04.png", "free02.png", "free07.png"), shown);
        assertEquals(3, free.getAdapter().getItemCount());

        free.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        free.layout(0, 0, 1080, 1920);
        free.getChildAt(0).findViewById(R.id.mask).performClick();
        Intent play = nextStarted(app);
        // The classic or the stitch mode, as AppSettings.stitchMode and the picture's tutorial say.
        Class<? extends CrossStitchActivity> mode = Class.forName(play.getComponent().getClassName()).asSubclass(CrossStitchActivity.class);
        CrossStitchActivity game = Robolectric.buildActivity(mode, play).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(game.findViewById(R.id.cross_stitch));
        mainController.destroy();
    }
}
