/*
 * Robolectric tests of the main screen, each building its own MainActivity and destroying it at
 * the end. The Purchased tab (tab 3) must list as many rows as the repository has enabled visible
 * groups. The drawer's rows must show their strings, and the policy and terms rows must open their
 * pages through a VIEW intent. Once the card service has started, the Free tab's more-games banner
 * must appear and launch AdScreen when clicked.
 */
package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.PlayTest;
import com.evnelia.app.cross.stitch.helper.NavigationFactory;
import com.evnelia.app.cross.stitch.model.Group;
import com.ixtafen.sdkx_java.SdkX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import repository.GroupRepository;
import standin.ads.AdScreen;

/** The main screen's Purchased tab, its drawer's rows, and the Free tab's more-games card. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Switches to the tab and drains the main looper so the fragment is attached. The fragment is
     * found by its tab-name tag, and the method returns its list's adapter count.
     */
    private static int shown(MainActivity main, int tab) {
        main.navigateTo(tab, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(NavigationFactory.tabNames[tab])
                .getView().findViewById(R.id.recycler_view);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void purchasedTabListsTheOwnedGroups() {
        // Adds one group so at least one is owned; the constructor values are used as given.
        new GroupRepository().insert(new Group(null, "", 300, 1, 9002, 1, 0, 0, 0, System.currentTimeMillis()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // Counts owned groups from the repository instead of fixing a number, since groups already
        // present count as well.
        int owned = new GroupRepository().queryEnabledVisible().size();
        assertTrue(owned >= 1);
        assertEquals(owned, shown(controller.get(), 3));
        // The main screen keeps its tab for the next one built (a static): back to Home.
        controller.get().navigateTo(0, null);
        controller.destroy();
    }

    /**
     * J04: each row names its page and opens it (the manifest's address) in the phone's browser.
     * The drawer's other rows and the Home overflow's invite entry show words of their own.
     */
    @Test
    public void theDrawersRowsShowTheirWordsAndPolicyAndTermsOpenTheirPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // others and words are parallel arrays: each row id is checked against the string at the
        // same index.
        int[] others = {R.id.menu_tips, R.id.menu_daily, R.id.menu_lucky_spin, R.id.menu_invite, R.id.menu_logout};
        int[] words = {R.string.setting_tutorial, R.string.menu_daily, R.string.screens_lucky_spin, R.string.menu_invite, R.string.menu_logout};
        View drawer = (View) main.findViewById(R.id.menu_home).getParent(); // the toolbar holds a menu_lucky_spin too
        for (int i = 0; i < others.length; i++) {
            assertEquals(app.getString(words[i]), ((TextView) drawer.findViewById(others[i])).getText().toString());
        }
        // The invite entry is also checked in the options menu, by its title.
        assertEquals(app.getString(R.string.menu_invite), shadowOf(main).getOptionsMenu().findItem(R.id.menu_invite).getTitle().toString());
        int[] rows = {R.id.menu_policy, R.id.menu_terms};
        String[] names = {app.getString(R.string.menu_policy), app.getString(R.string.menu_terms)};
        String[] pages = {"https://policy.example/privacy.html", "https://policy.example/terms.html"};
        for (int i = 0; i < 2; i++) {
            // Registers a handler for this page's exact VIEW intent so the row's click resolves to
            // an activity in the Robolectric package manager.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(pages[i])), browser);
            TextView row = main.findViewById(rows[i]);
            assertEquals(names[i], row.getText().toString());
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The started intent's data must be the page itself.
            assertEquals(pages[i], shadowOf(main).getNextStartedActivity().getDataString());
        }
        controller.destroy();
    }

    /** J30: once the SDK's card service has started, the Free tab shows more games and its click shows the card. */
    @Test
    public void theFreeTabsMoreGamesShowsTheCard() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls at most 20 times; if the card never comes up, the visibility assertion below
        // fails.
        for (int i = 0; i < 20 && !SdkX.hasAdCard(); i++) {
            PlayTest.idle(1); // the card service starts on a background thread
        }
        // Pause and resume make the screen run its resume path again, now that the card may be
        // ready.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.more_banner).getVisibility());
        // Clears earlier starts so the next one read is the click's.
        shadowOf(app).clearNextStartedActivities();
        main.get().findViewById(R.id.more_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.destroy();
    }
}
