/*
 * Builds the home screen's tabbed pager and its toolbar menu. loadData lays out the pages in a
 * fixed order: the featured page first, the newest page second, then one CategoryFragment per
 * category id in the order from loadCategoryIds. It keeps titles, tabs, the fragment list and
 * fragmentsById in step, and addCategory can append more pages later on the main thread. The
 * lucky-spin menu icon shows whether a turntable reward video is ready. It is tinted in
 * onCreateOptionsMenu and refreshed on resume and on video-load callbacks, which arrive while the
 * fragment is registered with the reward notifier between createView and onDestroyView.
 */
package app.category;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.AlbumActivity;
import com.evnelia.app.cross.stitch.activity.InviteActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;
import com.evnelia.app.cross.stitch.dialog.LimitedGiftDialog;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.remote.GiftConfig;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.util.MainHandler;
import com.ixtafen.util.PermissionsUtil;
import com.google.android.material.tabs.TabLayout;

import kotlin.Unit;

import com.ixtafen.ad.base.listener.OnAdLoadedListener;

import app.adapter.HomePagerAdapter;
import category.CategoryFragment;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.AppConfig;
import repository.GroupRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeFragment extends BaseFragment2 implements OnAdLoadedListener {

    protected ViewPager pager;
    private HomePagerAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Pages in pager order: index 0 is the featured page and index 1 the newest page, as set by
     * loadData and relied on by selectNewestTab.
     */
    private List fragments;
    /**
     * Tab titles, kept index-aligned with fragments and handed to HomePagerAdapter together with
     * that list.
     */
    private List titles;
    /**
     * Video availability seen by the previous refreshSpinIcon call; a change from this value
     * triggers the spin animation.
     */
    private boolean lastHasVideo;
    /**
     * True from loadData or onResume until onPause; onAdLoadSuccess ignores video loads while it
     * is false.
     */
    private boolean resumed;
    /**
     * Set by onCreateOptionsMenu only when lucky spin is enabled; while it is null,
     * refreshSpinIcon only records the video state.
     */
    private MenuItem luckyMenuItem;
    private FreeFragment featuredFragment;
    private CategoryListFragment newestFragment;
    /**
     * Category id to its CategoryFragment; the featured and newest pages are not in it, so its
     * keys are category ids only.
     */
    private Map fragmentsById;

    private void tintIcon(Drawable icon, int tintColor) {
        icon.setTint(tintColor);
    }

    /**
     * Tints the icon green when a turntable video is ready and black otherwise. The 0 to 1080
     * animation, three full turns in one second, runs only when readiness changed since the last
     * call or forceRefresh is set, so repeated ad callbacks don't spin it again. lastHasVideo is
     * updated even without a menu item, so a later onCreateOptionsMenu tints correctly.
     */
    private boolean refreshSpinIcon(boolean forceRefresh) {
        boolean hasVideo = RewardVideo.AUTO_CHECK_TURNTABLE.hasVideo();
        if (luckyMenuItem != null) {
            Drawable icon = luckyMenuItem.getIcon();
            if (hasVideo) {
                tintIcon(icon, 0xff14c82b);
                if (hasVideo != lastHasVideo || forceRefresh) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1080);
                    animator.addUpdateListener(this::rotateIcon);
                    animator.setDuration(1000);
                    animator.start();
                }
            } else {
                tintIcon(icon, 0xff000000);
            }
        }
        lastHasVideo = hasVideo;
        return hasVideo;
    }


    /**
     * Orders the repository ids by AppConfig.order, then appends the remaining ids in
     * repository order. For example, ids [5, 2, 9] with order [2, 7, 5] give [2, 5, 9]. The result
     * length always equals the id count.
     */
    private int[] loadCategoryIds() {
        List ids = new GroupRepository().queryCategoryIds();
        int[] originCategoryIds = new int[ids.size()];
        int index = 0;
        for (int position = 0; position < AppConfig.order.length; position++) {
            if (ids.size() <= 0) {
                break;
            }

            int id = AppConfig.order[position];
            if (ids.contains(id)) {
                originCategoryIds[index++] = id;
                ids.remove((Integer) id);
            }

        }
        if (ids.size() > 0) {
            for (int j = 0; j < ids.size(); j++) {
                originCategoryIds[index + j] = (int) ids.get(j);
            }
        }
        return originCategoryIds;
    }

    /**
     * Falls back to R.string.new_ for an id missing from the category map, or to the literal "new"
     * when there is no context to read resources from.
     */
    private String categoryTitle(int id) {
        String name = (String) AppConfig.getCategoryMap().get(id);
        if (name == null) {
            Context context = getContext();
            if (context == null) {
                return "new";
            } else {
                name = context.getString(R.string.new_);
            }
        }
        return name;
    }


    /**
     * Rotates the first child of the toolbar's third child; any exception from a toolbar with a
     * different layout is swallowed, so that frame simply doesn't rotate.
     */
    private void rotateIcon(ValueAnimator animator) {
        try {
            ViewGroup toolbarChild = (ViewGroup) toolbar.getChildAt(2);
            toolbarChild.getChildAt(0).setRotation((float) animator.getAnimatedValue());
        } catch (Exception e) {
        }

    }

    @Override
    protected boolean showToolbar() {
        return true;
    }

    /**
     * Passed as a Unit-returning method reference to MainHandler.runOnMain; it doesn't force the
     * refresh, so the icon spins only if video availability changed.
     */
    private Unit refreshIconFromAd() {
        refreshSpinIcon(false);
        return null;
    }

    /**
     * Appends one title, tab, fragment and map entry, then notifies the adapter. An id that got
     * its tab since addCategory posted this is skipped.
     */
    private Unit addCategoryTab(int id) {
        if (fragmentsById.get(id) != null) {
            return null;
        }
        titles.add(categoryTitle(id));
        tabLayout.addTab(tabLayout.newTab().setText(categoryTitle(id)));
        Fragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        fragmentsById.put(id, fragment);
        adapter.notifyDataSetChanged();
        return null;
    }

    /**
     * Index 1 is the newest page because loadData adds the featured page first and the newest page
     * second.
     */
    public void selectNewestTab() {
        pager.setCurrentItem(1, false);
    }

    @Override
    public void loadData() {
        // Keeps two pages on each side of the current one attached, so nearby category pages
        // aren't rebuilt on every swipe.
        pager.setOffscreenPageLimit(2);

        titles = new ArrayList();
        fragments = new ArrayList();

        final Group defaultCategory = new GroupRepository().findDefault();
        // This title is added before the context check, so a detached fragment returns with one
        // title and no fragments, map or adapter.
        titles.add(defaultCategory.showName(getContext()));

        Context context = getContext();
        if (context == null) {
            return;
        }

        tabLayout.addTab(tabLayout.newTab().setText(defaultCategory.showName(context)));
        featuredFragment = new FreeFragment();
        fragments.add(featuredFragment);
        fragmentsById = new HashMap();

        final String newest = context.getString(R.string.newest);
        titles.add(newest);
        tabLayout.addTab(tabLayout.newTab().setText(newest));
        newestFragment = new CategoryListFragment();
        fragments.add(newestFragment);

        // Category pages start at index 2; filling fragmentsById here lets addCategory skip ids
        // that already have a page.
        int[] categories = loadCategoryIds();
        for (int i = 0; i < categories.length; i++) {
            titles.add(categoryTitle(categories[i]));
            tabLayout.addTab(tabLayout.newTab().setText(categoryTitle(categories[i])));
            Fragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", categories[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            fragmentsById.put(categories[i], fragment);

        }


        adapter = new HomePagerAdapter(getChildFragmentManager(), fragments, titles);
        pager.setAdapter(adapter);
        // setupWithViewPager fills the tabs from the adapter, so tab order follows the fragments
        // and titles lists.
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        Bundle args = getArguments();
        // A true "show_all" argument opens the pager on the newest page.
        if (args != null && args.getBoolean("show_all", false)) {
            pager.setCurrentItem(1, false);
        }
        resumed = true;
        // Resetting lastHasVideo makes a ready video count as a change, so the first refresh plays
        // the spin animation.
        lastHasVideo = false;
        refreshSpinIcon(false);

    }

    @Override
    public View createView() {
        final View v = inflater.inflate(R.layout.fragment_home, null);

        pager = v.findViewById(R.id.pager);
        tabLayout = v.findViewById(R.id.tabs);
        setHasOptionsMenu(true);
        // Paired with removeListener in onDestroyView; callbacks arriving before loadData are
        // ignored because resumed is still false.
        AdManager.getRewardNotifier().addListener(this);
        return v;
    }

    @Override
    public void setToolbarTitle() {
        setHasOptionsMenu(true);
        toolbar.setTitle(R.string.home_title);
    }

    @Override
    public void onAdLoadSuccess(AdType type) {
        if (type == AdType.VIDEO && resumed) {
            // Posted to the main thread because it tints the menu icon and starts an animator.
            MainHandler.runOnMain(this::refreshIconFromAd);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items inflated earlier into this menu aren't duplicated.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        // A null flag counts as inactive and hides the gift item.
        Boolean limitActive = GiftConfig.INSTANCE.getLimitActive();
        if (limitActive != null && limitActive) {
            menu.findItem(R.id.menu_gift_pkg).setVisible(true);
        } else {
            menu.findItem(R.id.menu_gift_pkg).setVisible(false);
        }
        if (AppSettings.luckySpinEnabled()) {
            luckyMenuItem = menu.findItem(R.id.menu_lucky_spin);
            luckyMenuItem.setVisible(true);
            // Only tinted here; any rotation is left to refreshSpinIcon.
            if (lastHasVideo) {
                tintIcon(luckyMenuItem.getIcon(), 0xff14c82b);
            } else {
                tintIcon(luckyMenuItem.getIcon(), 0xff000000);
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdManager.getRewardNotifier().removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast expects a MainActivity host; without an activity the item is reported as not
        // handled.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.menu_gift_pkg:

                Boolean limitActive = GiftConfig.INSTANCE.getLimitActive();
                if (limitActive != null && limitActive) {
                    LimitedGiftDialog dialog = new LimitedGiftDialog(activity);
                    dialog.setListener(activity);
                    dialog.show();
                    return true;
                } else {
                    // The offer ended after the menu was built; rebuilding the menu hides the gift
                    // item, and the tap still counts as handled.
                    activity.invalidateOptionsMenu();
                }
                break;
            case R.id.menu_invite:
                activity.launchClassForResult(InviteActivity.class, true);
                break;
            case R.id.menu_lucky_spin:
                activity.launchClassForResult(TurntableActivity.class, true);
                activity.overridePendingTransition(R.anim.dialog_enter, 0);
                break;
            case R.id.menu_import:
                // Result 0 opens the album, 1 sets needReadPermission on the activity, and any
                // other value shows a snackbar for R.string.permission_write.
                int result = PermissionsUtil.checkStoragePermission(activity, false);
                switch (result) {
                    case 1:
                        activity.needReadPermission = true;
                        break;
                    case 0:
                        activity.launchClassForResult(AlbumActivity.class, true);
                        break;
                    default:
                        SnackbarHelper.showPermissionSnackbar(getContext(), getActivity().findViewById(R.id.main_content), R.string.permission_write);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops onAdLoadSuccess from refreshing the icon while the fragment is paused.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Forced so the icon spins on every return to the screen while a video is ready; the
        // toolbar refresh follows one second later.
        refreshSpinIcon(true);
        MainHandler.postTaskDelayed(this::refreshToolbar, 1000);
    }


    public CategoryListFragment getNewestFragment() {
        return newestFragment;
    }


    public CategoryFragment getCategoryFragment(int cid) {
        // Null for ids without a category page, including the featured and newest pages.
        return (CategoryFragment) fragmentsById.get(cid);
    }

    public Set getCategoryIds() {
        // The map's live key set, so ids added later by addCategoryTab show up in it.
        return fragmentsById.keySet();
    }

    public FreeFragment getFeaturedFragment() {
        return featuredFragment;
    }

    public void addCategory(int id) {
        // Skips ids that already have a tab. The title and the tab are added on the main thread.
        if (fragmentsById.get(id) == null) {
            MainHandler.runOnMain(() -> addCategoryTab(id));
        }
    }
}
