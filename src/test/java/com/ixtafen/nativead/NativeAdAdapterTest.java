package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.helper.NavigationFactory;
import com.evnelia.app.cross.stitch.model.Group;

import app.category.HomeFragment;
import repository.GroupRepository;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's newest list, as the app opens it with showNativeListAd on (its default): an ad row first, then the categories in order. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {

    @Test
    public void theNewestListHoldsTheAdRowAtItsOffsetAndTheCategoriesAfterIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag(NavigationFactory.tabNames[0]);
        List<Group> groups = new GroupRepository().queryVisibleGroups();
        RecyclerView list = null;
        // The categories load on a background thread, the ad on the main looper.
        for (int s = 0; s < 20 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != groups.size() + 1); s++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list = (RecyclerView) home.getNewestFragment().getView();
        }
        assertEquals(groups.size() + 1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        // Offset 0: the ad, rendered from the ad layout by the ad module's native loader.
        View ad = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertTrue(ad instanceof MaxNativeAdView);
        // its title, as the ad network stand-in gave it for the app's native unit
        assertEquals("Ad: YOUR_MAX_NATIVE_UNIT_ID", ((TextView) ad.findViewById(R.id.applovin_title_text_view)).getText().toString());
        assertTrue(list.getChildCount() > 2);
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_text);
            assertEquals(groups.get(i - 1).showName(list.getContext()), name.getText().toString());
        }
        controller.destroy();
    }
}
