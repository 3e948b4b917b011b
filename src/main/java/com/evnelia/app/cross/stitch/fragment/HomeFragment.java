/*
 * Builds the home screen: a toolbar and a tab strip driven by a ViewPager, with a free tab, a
 * newest tab and one tab for each category id. initView inflates the layout and registers for ad
 * notices, and initData then fills the parallel title and fragment lists, maps each
 * CategoryFragment by its id and binds the adapter. The toolbar's lucky-spin icon turns green and
 * spins when a reward video is available. That state is rechecked on resume and whenever a video
 * ad loads while the screen is visible. onAddCategory appends tabs later through a posted task,
 * and the menu launches import, invite, turntable or gift actions.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.AlbumActivity;
import com.evnelia.app.cross.stitch.activity.InviteActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;
import app.adapter.HomePagerAdapter;
import com.evnelia.app.cross.stitch.dbservice.GroupService;
import com.evnelia.app.cross.stitch.dialog.LimitedGiftDialog;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.remote.Gift;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.base.listener.OnAdLoadedListener;
import com.ixtafen.util.MemoryHandler;
import com.ixtafen.util.PermissionsUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeFragment extends BaseHomeFragment implements OnAdLoadedListener {
    /**
     * Assigned only when the lucky-spin setting is on; while it is null, checkIconState skips all
     * tinting and animation.
     */
    private MenuItem spinItem;
    /**
     * Last reward availability seen; checkIconState compares the fresh value with it to decide
     * whether to spin the icon.
     */
    private boolean spinEnable;
    /**
     * True from initData or onResume until onPause; ad-load callbacks are ignored while false.
     */
    private boolean visible;

    protected ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Index i of fragments and of titles describe the same page, and the adapter holds these same
     * lists, so additions must go to both before the adapter is notified.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private HomePagerAdapter adapter;


    @Override
    protected boolean hasToolBar() {
        return true;
    }

    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_home, null);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
        setHasOptionsMenu(true);
        // Paired with the removal in onDestroyView, so each created view registers once.
        AdManager.getRewardNotifier().addListener(this);

        return view;
    }

    @Override
    public void initData() {
        mViewPager.setOffscreenPageLimit(2);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        GroupService groupService = new GroupService();

        Group freeGroup = groupService.getFreeGroup();
        titles.add(freeGroup.showName(getContext()));
        Context context = getContext();
        // On a detached fragment the method stops here, after the first title is added but before
        // any tab, fragment or adapter exists.
        if (context == null) {
            return;
        }
        mTabLayout.addTab(mTabLayout.newTab().setText(freeGroup.showName(context)));
        // Page 0 is the free tab and page 1 the newest tab, which is why show_all and
        // showAllFragment select index 1.
        fragments.add(mFreeFragment = new FreeFragment());

        String all = context.getString(R.string.newest);
        titles.add(all);
        mTabLayout.addTab(mTabLayout.newTab().setText(all));
        fragments.add(mALLFragment = new ALLFragment());
        fragmentMap = new HashMap<>();
        // Category tabs follow the order from getAscCategories, not the raw database order.
        int[] categories = getAscCategories();
        for (int i = 0; i < categories.length; i++) {
            titles.add(getCategoryName(categories[i]));
            mTabLayout.addTab(mTabLayout.newTab().setText(getCategoryName(categories[i])));
            Fragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            // The category id reaches each CategoryFragment through its arguments under the key
            // "id".
            bundle.putInt("id", categories[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            fragmentMap.put(categories[i], (CategoryFragment) fragment);
        }
        adapter = new HomePagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        Bundle bundle = getArguments();
        // A show_all argument opens the newest tab directly, without a scroll animation.
        if (bundle != null && bundle.getBoolean("show_all", false)) {
            mViewPager.setCurrentItem(1, false);
        }
        visible = true;
        spinEnable = false;
        // Since spinEnable was just reset to false, the icon spins here only if a video is already
        // available.
        checkIconState(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void changeDrawableColor(Drawable drawable, @ColorInt int color) {
        drawable.setTint(color);
    }

    /**
     * Tints the icon green when a video is available, black otherwise, and spins it 0 to 1080
     * degrees over one second when availability just turned on or the call comes from onResume.
     * Example: spinEnable false and a video present gives tint plus spin; a later non-resume call
     * with a video still present only tints. The result is stored in spinEnable and returned.
     */
    private boolean checkIconState(boolean belongResume) {

        boolean rewardEnable = RewardVideo.AUTO_CHECK_TURNTABLE.hasVideo();
        if (spinItem != null) {
            Drawable drawable = spinItem.getIcon();
            if (rewardEnable) {
                changeDrawableColor(drawable, 0xff14c82b);
                if (rewardEnable != spinEnable || belongResume) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1080);

                    animator.addUpdateListener(animation -> {
                        // Rotates the first child of the toolbar's third child; if that view is
                        // missing or not a ViewGroup, the exception is swallowed and the frame
                        // simply does not rotate.
                        try {
                            ((ViewGroup) mToolbar.getChildAt(2)).getChildAt(0).setRotation((float) animation.getAnimatedValue());
                        } catch (Exception ignored) {

                        }

                    });
                    animator.setDuration(1000L);
                    animator.start();
                }
            } else {
                changeDrawableColor(drawable, 0xff000000);

            }
        }
        spinEnable = rewardEnable;
        return rewardEnable;
    }

    /**
     * Ids listed in AppConfig.order come first in that order, then the rest in list order.
     * Example: data [5,2,9] with order [2,7,5] picks 2, skips 7, picks 5, then appends 9, giving
     * [2,5,9]. The loop stops early once every id is placed.
     */
    private int[] getAscCategories() {
        List<Integer> data = new GroupService().showCidList();
        int[] categories = new int[data.size()];
        int cutId = 0;


        for (int i = 0; i < AppConfig.order.length; i++) {
            if (data.size() > 0) {
                int index = AppConfig.order[i];
                if (data.contains(index)) {
                    categories[cutId++] = index;
                    // Integer.valueOf makes remove drop the matching value rather than the element
                    // at that index.
                    data.remove(Integer.valueOf(index));
                }
            } else {
                break;
            }

        }
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                categories[cutId + i] = data.get(i);
            }
        }
        return categories;
    }

    /**
     * Falls back to the new_ string when the category map has no name for the id, and to the
     * literal "new" when no context is attached.
     */
    private String getCategoryName(int cid) {
        String categoryName = (String) AppConfig.getCategoryMap().get(cid);
        if (categoryName == null) {
            Context context = getContext();
            if (context == null) {
                return "new";
            }
            categoryName = context.getString(R.string.new_);
        }
        return categoryName;
    }

    private ALLFragment mALLFragment;
    private FreeFragment mFreeFragment;
    private Map<Integer, CategoryFragment> fragmentMap;

    /**
     * Returns null for ids without a tab, including ids whose addition is still waiting in a
     * posted task.
     */
    public CategoryFragment getCategoryFragment(int cid) {
        return fragmentMap.get(cid);
    }

    public Set<Integer> getCategoryKeySet() {
        return fragmentMap.keySet();
    }

    public ALLFragment getALLFragment() {
        return mALLFragment;
    }

    public FreeFragment getFreeFragment() {
        return mFreeFragment;
    }

    /**
     * Ignores ids that already have a fragment. The title, the tab, the fragment and the
     * adapter refresh all wait for the posted task.
     */
    public void onAddCategory(int cid) {
        if (fragmentMap.get(cid) == null) {
            MemoryHandler.post(() -> {
                // Checked again inside the task because two calls for the same id can both pass
                // the outer check before either task runs; without this the tab would be added
                // twice.
                if (fragmentMap.get(cid) != null) {
                    return null;
                }
                titles.add(getCategoryName(cid));
                mTabLayout.addTab(mTabLayout.newTab().setText(getCategoryName(cid)));
                Fragment fragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("id", cid);
                fragment.setArguments(bundle);
                fragments.add(fragment);
                fragmentMap.put(cid, (CategoryFragment) fragment);
                // Runs only after both lists and the map are updated, so the adapter sees matching
                // counts.
                adapter.notifyDataSetChanged();
                return null;
            });
        }

    }

    @Override
    public void setToolbarInfo() {
        setHasOptionsMenu(true);
        mToolbar.setTitle(R.string.home_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so rebuilding the menu does not duplicate items.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);

        // A null result counts as not started and hides the gift item.
        Boolean limitedStart = Gift.INSTANCE.isGiftLimitedStart();
        if (limitedStart != null && limitedStart) {
            menu.findItem(R.id.menu_gift_pkg).setVisible(true);
        } else {
            menu.findItem(R.id.menu_gift_pkg).setVisible(false);
        }
        boolean val = AppSettings.luckySpinEnabled();
        if (val) {
            // Tinted from the cached spinEnable rather than a fresh check, so the icon matches the
            // last checkIconState result.
            spinItem = menu.findItem(R.id.menu_lucky_spin);
            spinItem.setVisible(true);
            Drawable drawable = spinItem.getIcon();
            if (spinEnable) {
                changeDrawableColor(drawable, 0xff14c82b);
            } else {
                changeDrawableColor(drawable, 0xff000000);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // With no host activity the selection is reported as unhandled.
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return false;
        }

        switch (item.getItemId()) {

            case R.id.menu_import: {
                // Result 0 opens the album, result 1 only sets a flag on the activity, and any
                // other value shows a permission snackbar.
                int permissionRead = PermissionsUtil.checkStoragePermission(activity, false);
                if (permissionRead == 0) {
                    activity.launchClassForResult(AlbumActivity.class, true);
                } else if (permissionRead == 1) {
                    activity.needReadPermission = true;
                } else {
                    SnackbarHelper.showPermissionSnackbar(getContext(), getActivity().findViewById(R.id.main_content), R.string.permission_write);
                }
            }
            break;
            case R.id.menu_invite:
                activity.launchClassForResult(InviteActivity.class, true);
                break;
            case R.id.menu_lucky_spin:
                activity.launchClassForResult(TurntableActivity.class, true);
                activity.overridePendingTransition(R.anim.dialog_enter, 0);
                break;
            case R.id.menu_gift_pkg:
                Boolean limitedStart = Gift.INSTANCE.isGiftLimitedStart();
                if (limitedStart != null && limitedStart) {
                    LimitedGiftDialog limitedGiftDialog = new LimitedGiftDialog(activity);
                    limitedGiftDialog.setListener(activity);
                    limitedGiftDialog.show();
                } else {
                    // The gift is no longer active, so rebuilding the menu hides its item through
                    // onCreateOptionsMenu.
                    activity.invalidateOptionsMenu();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);


        }
        return true;
    }

    @Override
    public void onAdLoadSuccess(@NonNull AdType adType) {
        // Only video ads matter, and only while the screen is visible; the icon update is posted
        // through MemoryHandler.
        if (adType == AdType.VIDEO && visible) {
            MemoryHandler.post(() -> {
                checkIconState(false);
                return null;
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdManager.getRewardNotifier().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Later video-ad callbacks are ignored until onResume sets this again.
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // Passing true makes the icon spin on every resume while a video is available.
        checkIconState(true);
        // The toolbar reset is delayed by one second.
        MemoryHandler.postDelayed(this::resetToolBar, 1000L);
    }

    public void showAllFragment() {
        // Jumps to index 1, the newest tab, without animation.
        mViewPager.setCurrentItem(1, false);
    }
}
