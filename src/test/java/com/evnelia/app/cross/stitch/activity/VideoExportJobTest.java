package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import com.creative.cross.stitch.relaxing.game.R;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VideoExportJobTest.SurfaceInputCodec.class)
public class VideoExportJobTest {
    /**
     * Robolectric's codec takes only buffer input: its createInputSurface gives null and
     * signalEndOfInputStream does nothing. Here the input surface draws on a bitmap, and each frame
     * posted on it, and the end of input, is queued as one input buffer: one sample out each.
     */
    @Implements(MediaCodec.class)
    public static class SurfaceInputCodec extends ShadowMediaCodec {
        @RealObject MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0)) {
                @Override
                public Canvas lockCanvas(Rect dirty) {
                    return new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
                }

                @Override
                public void unlockCanvasAndPost(Canvas canvas) {
                    queueSample(0);
                }
            };
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queueSample(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        private void queueSample(int flags) {
            int index = codec.dequeueInputBuffer(1000000);
            codec.getInputBuffer(index).put((byte) 1);
            codec.queueInputBuffer(index, 0, 1, 0, flags);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the roots of the first app it served for the whole JVM: drop an earlier test's. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** J15: the video export runs the encoder over the work's frames, writes its mp4 and shares it. */
    @Test
    public void theVideoExportWritesTheMp4AndSharesIt() throws Exception {
        Intent open = new Intent(app, ShareActivity.class).putExtra("pid", ShareJobTest.finishedWork(app));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();

        share.findViewById(R.id.share_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick();
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }

        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        File[] videos = new File(app.getCacheDir(), "video").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);
    }
}
