/*
 * Inserts a work for the default group's first picture, with a 2x2 PNG fill file, and opens the
 * main screen's tab 1. It deletes that work through its card's more menu, the popup's delete entry
 * and the confirmation dialog. The list must drop from two rows to one, the row must leave the
 * database, the file must be deleted and the no_stitch view must show.
 */
package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.helper.NavigationFactory;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import repository.GroupRepository;
import repository.PictureRepository;
import repository.WorkRepository;

/** My Works: a work deleted from its card's menu leaves the list, the database and its fill file. */
@RunWith(RobolectricTestRunner.class)
public class WorksFragmentTest {

    @Test
    public void deletedWorkLeavesTheListAndItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Picture picture = new PictureRepository().queryByGroupId(new GroupRepository().findDefault().getId()).get(0);
        File fill = new File(app.getFilesDir(), "works_test_fill.png");
        try (FileOutputStream out = new FileOutputStream(fill)) {
            // A real file is written so the delete has something to remove.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // insertOrReplace returns the row id, used below to check that the row is gone; the
        // constructor values are taken as given.
        long wid = new WorkRepository().insertOrReplace(new Work(null, 2, 2, 2, 4, 0, fill.getAbsolutePath(), 0, 0,
                System.currentTimeMillis(), picture.getId(), 0, 0, 0));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.navigateTo(1, null);
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag(NavigationFactory.tabNames[1]).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The list is measured and laid out directly so its view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two rows are expected, and position 1 is taken as the inserted work's card.
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more).performClick();
        // The more button opens a popup window, and its delete entry then opens the confirm
        // dialog.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.more_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(new WorkRepository().load(wid));
        assertFalse(fill.exists());
        assertTrue(page.findViewById(R.id.no_stitch).getVisibility() == View.VISIBLE);
        // Returns to tab 0 before destroying so the next MainActivity does not start on this tab.
        main.navigateTo(0, null);
        controller.destroy();
    }
}
