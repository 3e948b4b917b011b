package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.helper.NavigationFactory;
import com.evnelia.app.cross.stitch.model.Gallery;
import com.evnelia.app.cross.stitch.model.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import repository.GalleryRepository;
import repository.GroupRepository;
import repository.PictureRepository;

/** The Gallery and Purchased tabs of the main screen list the finished pictures and the owned groups. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private static int shown(MainActivity main, int tab) {
        main.navigateTo(tab, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(NavigationFactory.tabNames[tab])
                .getView().findViewById(R.id.recycler_view);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void galleryAndPurchasedTabsListTheirRows() {
        long pid = new PictureRepository().queryByGroupId(new GroupRepository().findDefault().getId()).get(0).getId();
        new GalleryRepository().insert(new Gallery(null, "/nowhere/finished.png", 2, 2, 0, pid));
        new GroupRepository().insert(new Group(null, "", 300, 1, 9002, 1, 0, 0, 0, System.currentTimeMillis()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // The gallery's first row is its spacer.
        int gallery = new GalleryRepository().listAll().size();
        assertTrue(gallery >= 1);
        assertEquals(gallery + 1, shown(controller.get(), 2));
        int owned = new GroupRepository().queryEnabledVisible().size();
        assertTrue(owned >= 1);
        assertEquals(owned, shown(controller.get(), 3));
        // The main screen keeps its tab for the next one built (a static): back to Home.
        controller.get().navigateTo(0, null);
        controller.destroy();
    }
}
