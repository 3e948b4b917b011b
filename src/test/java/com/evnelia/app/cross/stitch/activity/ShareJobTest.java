/*
 * Robolectric tests of sharing a finished work from ShareActivity. finishedWork seeds a 4x4
 * picture and a finished work through the repositories and returns the picture id. The first two
 * tests open ShareActivity on that id, click through its views and dialogs, and then check the
 * chooser intent, the cached PNG or the stored no-watermark flag. The third calls ShareHelper
 * directly and checks its toast. The @Before step empties FileProvider's static cache so that URIs
 * are built from this test's application, and native graphics mode makes the Bitmap calls draw
 * real pixels.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.WorkData;
import com.evnelia.app.cross.stitch.util.ByteUtil;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.ShareHelper;
import com.ixtafen.ad.base.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import repository.PictureRepository;
import repository.WorkRepository;

/** J16: a finished work is shared as its picture through the chooser, with the FileProvider URI of the image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the roots of the first app it served for the whole JVM: drop an earlier test's. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** A finished 4x4 work as play leaves it; returns its picture's id. */
    static long finishedWork(Application app) {
        // The pattern is red with one blue pixel at (1, 1), so it has the two colours that
        // setColors(2) records below.
        Bitmap pattern = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        pattern.eraseColor(Color.RED);
        pattern.setPixel(1, 1, Color.BLUE);
        // The nanoTime suffix gives each call its own file, so a second finished work in the same
        // JVM does not overwrite the first one's pattern.
        File pixels = new File(app.getFilesDir(), "pixels_bitmap/" + System.nanoTime());
        FileHelper.saveBitmap(pattern, pixels);
        Picture picture = new Picture();
        // The same file is also set as the work's fill bitmap below, so the shared image is
        // exactly this pattern.
        picture.setPixelsBitmap(pixels.getPath());
        picture.setWidth(4);
        picture.setHeight(4);
        picture.setColors(2);
        picture.setGroupId(-1L);
        // insert returns the new row id, which links the work to its picture and is the helper's
        // result.
        long pid = new PictureRepository().insert(picture);
        WorkRepository works = new WorkRepository();
        Work work = new Work(4, 4, 2, 0, 0);
        work.setPicId(pid);
        WorkData data = new WorkData();
        // The order lists cells 0 to 15, one for each cell of the 4x4 grid, and is stored as bytes
        // through ByteUtil.
        List<Integer> order = new ArrayList<>();
        for (int cell = 0; cell < 16; cell++) order.add(cell);
        data.setOrder(ByteUtil.getBytes(order));
        // The data row is inserted first so that its id can be set on the work before the work row
        // is written.
        work.setDataId(works.insertOrReplaceData(data));
        work.setFillBitmap(pixels.getPath());
        work.setFinished(1);
        works.insertOrReplace(work);
        return pid;
    }

    @Test
    public void sharingBuildsAChooserWithTheImagesFileProviderUri() {
        // The "pid" extra carries the picture id that finishedWork returned.
        Intent open = new Intent(app, ShareActivity.class).putExtra("pid", finishedWork(app));
        // setup() runs create, start and resume; the assertion checks that the activity found the
        // picture and did not close itself.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        assertFalse(share.isFinishing());

        share.findViewById(R.id.share_more).performClick();
        // picture or video: the picture
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();

        // getNextStartedActivity takes the intent off the queue, so the chooser the click started
        // is read exactly once.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // An authority equal to the app's authorities string shows the stream URI was built by
        // FileProvider with this app's roots.
        assertEquals(app.getString(R.string.authorities), image.getAuthority());
        // A non-zero length shows the PNG was actually written to the cache before it was shared.
        assertTrue(new File(app.getCacheDir(), "images/CrossStitch.png").length() > 0);
    }

    /** The watermark reward: a watched rewarded video (the ad module's test mode) removes it for good. */
    @Test
    public void theWatermarkRewardRemovesTheWatermark() {
        long pid = finishedWork(app);
        // the main screen sets up the ads (its rewarded video) before a work is shared
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The $cross_stitch suffix is Kotlin's JVM name for an internal member; the finally block
        // switches test mode off again so that later tests get the normal ad path.
        AdManager.INSTANCE.setTestMode$cross_stitch(true);
        try {
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                    new Intent(app, ShareActivity.class).putExtra("pid", pid)).setup().get();
            share.findViewById(R.id.remove_watermark).performClick();
            // Idling runs the posted work, so the reward dialog is showing before the latest
            // dialog is fetched.
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling again lets the reward callback run before the button's visibility is read.
            ShadowLooper.idleMainLooper();

            assertEquals(View.GONE, share.findViewById(R.id.remove_watermark).getVisibility());
        } finally {
            AdManager.INSTANCE.setTestMode$cross_stitch(false);
            // The main activity is destroyed in finally, so a failed assertion does not leave it
            // alive for later tests.
            main.destroy();
        }
        // The flag is read back from the repository after the activity is gone, which proves the
        // removal was stored.
        assertTrue(new PictureRepository().load(pid).hasFlag(Picture.STATE_NO_WATERMARK));
    }

    @Test
    public void aTargetAppNotInstalledIsToldAndNothingStarts() {
        // a link share (no file: FileProvider keeps the first test's roots for the whole JVM)
        assertFalse(ShareHelper.shareToTarget(R.id.share_fb, app, null, null, "https://example.org/p"));

        // Null means the click started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.facebook_not_install), ShadowToast.getTextOfLatestToast());
    }
}
