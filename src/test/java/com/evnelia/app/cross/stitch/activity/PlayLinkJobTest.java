/*
 * Tests the link player. The success case stores a group and a picture whose 2 × 2 pixel bitmap is
 * saved to disk. It then writes the stitch order file into the local storage directory under the
 * link's name. The link, carrying the group id, must resolve to PlayLinkAnimatorActivity, and its
 * play button must become enabled and clickable. A link whose group id is not stored must leave
 * play disabled.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import repository.GroupRepository;
import repository.PictureRepository;

/** J17: a shared link opens the player, which fetches the uploaded stitch order and plays it back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLinkJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent link(String id) {
        // The name parameter ("link-test") is the file name the player looks up in storage; the id
        // is passed in as given.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://gallery.example/share?name=link-test&id=" + id));
    }

    @Test
    public void aSharedLinkPlaysBackTheUploadedAnimation() throws Exception {
        long gid = new GroupRepository().insert(new Group());
        File pixels = new File(app.getFilesDir(), "pixels_bitmap/link0");
        // The bitmap is written to disk because the picture row stores only its path.
        FileHelper.saveBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), pixels);
        Picture design = new Picture();
        design.setGroupId(gid);
        design.setPixelsBitmap(pixels.getPath());
        new PictureRepository().insert(design);
        // what the share screen uploaded for this link
        File order = new File(System.getProperty(FirebaseStorage.DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()), "share/userdata/link-test.js");
        // The storage directory comes from FirebaseStorage.DIR_PROPERTY, or by default a
        // "firebase-storage" folder in java.io.tmpdir. Its parent folders are created before the
        // write.
        order.getParentFile().mkdirs();
        // The file's name matches the link's name parameter, so this is the order the player
        // fetches.
        Files.write(order.toPath(), "var ord=[0,1,2,3];\n".getBytes());

        // The group id comes first, followed by "-0".
        Intent intent = link(gid + "-0");
        assertEquals(PlayLinkAnimatorActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        PlayLinkAnimatorActivity player = Robolectric.buildActivity(PlayLinkAnimatorActivity.class, intent).setup().get();
        View play = player.findViewById(R.id.play);
        // Play is enabled only after the background fetch, so the test polls for up to about 200 ×
        // 20 ms.
        for (int i = 0; i < 200 && !play.isEnabled(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(play.isEnabled());
        // performClick returns true only when a click listener is set.
        assertTrue(play.performClick());
    }

    @Test
    public void aLinkToNoKnownDesignCannotPlay() {
        // 987654 is a group id this test never inserts, so the link points at no stored design.
        PlayLinkAnimatorActivity player = Robolectric.buildActivity(PlayLinkAnimatorActivity.class, link("987654-0")).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(player.findViewById(R.id.play).isEnabled());
    }
}
