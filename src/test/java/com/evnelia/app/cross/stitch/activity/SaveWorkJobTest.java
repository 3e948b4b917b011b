/*
 * Checks that a finished work is saved as a PNG to the media store. It stores an enabled group and
 * moves a finished work from ShareJobTest.finishedWork into it, with its recent fill set to its
 * own pixel bitmap. It opens the group screen, then calls SaveImageHelper.saveListItem for the
 * first listed picture. Choosing the picture option in the dialog must insert a PNG entry into the
 * media store, then update it once the file is written.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.SaveImageHelper;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import repository.GroupRepository;
import repository.PictureRepository;

/** J15: a finished work in its group is saved as a PNG to the media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveWorkJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFinishedWorkSavesItsPngToTheMediaStore() throws Exception {
        Group group = new Group();
        group.setEnable(1);
        group.setUniqueId(900);
        long gid = new GroupRepository().insert(group);
        PictureRepository pictures = new PictureRepository();
        // finishedWork returns the picture's id, which load turns back into the stored row.
        Picture picture = pictures.load(ShareJobTest.finishedWork(app));
        picture.setGroupId(gid);
        // Setting the recent fill to the pixel bitmap gives the saver an image file to write for
        // this work.
        picture.setRecentFill(picture.getPixelsBitmap());
        pictures.update(picture);
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class,
                new Intent(app, GroupActivity.class).putExtra("gid", gid)).setup().get();

        // the work's "more" menu: save
        List<Picture> listed = pictures.queryByGroupId(gid);
        SaveImageHelper.saveListItem(screen, listed, 0);
        // The choice dialog appears asynchronously, so the test polls for up to about 200 × 20 ms.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // picture or video: the picture
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        ShadowContentResolver store = shadowOf(app.getContentResolver());
        // The wait is for the update, not the insert: the update comes after the PNG is written,
        // so when it appears both statements exist.
        for (int i = 0; i < 200 && store.getUpdateStatements().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        ShadowContentResolver.InsertStatement insert = store.getInsertStatements().get(0);
        // The entry must be an image in shared external storage.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues saved = insert.getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The display name must end with an underscore, exactly 14 digits and ".png".
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(".*_\\d{14}\\.png"));
        // the PNG was written: the entry is no longer pending
        assertEquals(0, (int) store.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING));
    }
}
