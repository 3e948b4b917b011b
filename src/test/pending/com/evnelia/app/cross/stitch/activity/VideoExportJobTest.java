package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.creative.cross.stitch.relaxing.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Pending (J15): the export now gets past prepare(), but VideoEncoder.configureEncoder's
 * new MediaMuxer(...) throws inside Robolectric's ShadowMediaMuxer constructor. Move into
 * src/test/java once the encoder runs here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoExportJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** J15: the video export runs the encoder over the work's frames, writes its mp4 and shares it. */
    @Test
    public void theVideoExportWritesTheMp4AndSharesIt() throws Exception {
        Intent open = new Intent(app, ShareActivity.class).putExtra("pid", ShareJobTest.finishedWork(app));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();

        share.findViewById(R.id.share_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick();
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        File[] videos = new File(app.getCacheDir(), "video").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);
    }
}
