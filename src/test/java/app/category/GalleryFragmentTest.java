/*
 * Builds a real gallery entry, a 2x2 PNG in app storage plus a database row pointing at it. It
 * then opens the main screen's tab 2, clicks that entry, checks that the preview controls appear,
 * and deletes the entry through the confirmation dialog. The list must shrink by one, and both the
 * row and the file must be gone.
 */
package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.helper.NavigationFactory;
import com.evnelia.app.cross.stitch.model.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import repository.GalleryRepository;
import repository.GroupRepository;
import repository.PictureRepository;

/** Gallery: a finished picture opens its preview; deleted from there it leaves the list, the database and its file. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    @Test
    public void pictureOpensItsPreviewAndDeletedLeavesListAndFile() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery_test.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real image is written so the gallery can load it and the delete has a file to
            // remove.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Relies on the default group holding at least one picture; get(0) throws otherwise.
        long pid = new PictureRepository().queryByGroupId(new GroupRepository().findDefault().getId()).get(0).getId();
        // A null id lets the insert assign one, which is kept for the later load check.
        long id = new GalleryRepository().insert(new Gallery(null, png.getAbsolutePath(), 2, 2, 0, pid));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.navigateTo(2, null);
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        // Lays out the whole window at 1080x1920 so the RecyclerView binds view holders; without a
        // layout pass findViewHolderForAdapterPosition returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View page = main.getSupportFragmentManager().findFragmentByTag(NavigationFactory.tabNames[2]).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        int rows = list.getAdapter().getItemCount();

        // Clicks the last row, which must be the entry just inserted for the later count and file
        // checks to hold.
        list.findViewHolderForAdapterPosition(rows - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.control).getVisibility());

        page.findViewById(R.id.file_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper by two seconds so delayed steps of the delete run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        assertNull(new GalleryRepository().load(id));
        assertFalse(png.exists());
        // Returns to tab 0 before destroying, since the chosen tab is kept for the next
        // MainActivity built.
        main.navigateTo(0, null);
        controller.destroy();
    }
}
