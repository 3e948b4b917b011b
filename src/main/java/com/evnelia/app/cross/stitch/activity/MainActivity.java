/*
 * Runs the app's main screen: it hosts the tab pages and the left drawer, switches pages, and
 * updates the pages when another screen reports a change through received flags. It also decides
 * which startup popup appears, such as the upgrade, invite, tutorial, banner, daily-bonus or
 * notification prompt, and handles login and billing callbacks. Startup begins in setupContent,
 * which either posts MSG_INTERSTITIAL after 500 ms or waits for policy acceptance. Both paths
 * reach showStartupDialogs, which may queue MSG_DAILY_BONUS. onStateChanged can queue the same
 * message later. The handler runs every message on the main thread through handleMessage.
 * pendingFlags is shared state that tracks a pending tutorial, and the back button and
 * window-focus handling both read it.
 */
package com.evnelia.app.cross.stitch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.category.BaseFragment2;
import category.CategoryFragment;
import app.category.CategoryListFragment;
import app.category.HomeFragment;
import app.category.LeftMenuFragment;
import app.category.WorksFragment;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.dialog.BannerDialog;
import com.evnelia.app.cross.stitch.dialog.CoinPurchaseDialog;
import com.evnelia.app.cross.stitch.dialog.CoinsDialog;
import com.evnelia.app.cross.stitch.dialog.ConfirmDialog;
import com.evnelia.app.cross.stitch.dialog.CustomDialogView;
import com.evnelia.app.cross.stitch.dialog.DailyRewardDialog;
import com.evnelia.app.cross.stitch.dialog.DailyRewardDialog2;
import com.evnelia.app.cross.stitch.dialog.InvitedDialog;
import com.evnelia.app.cross.stitch.dialog.LimitedGiftDialog;
import com.evnelia.app.cross.stitch.dialog.LoginDialog;
import com.evnelia.app.cross.stitch.dialog.TutorialDialog;
import com.evnelia.app.cross.stitch.dialog.UpgradeOptDialog;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.helper.CloudSyncHelper;
import com.evnelia.app.cross.stitch.helper.CoinPurchaseHelper;
import com.evnelia.app.cross.stitch.helper.NavigationFactory;
import com.evnelia.app.cross.stitch.helper.RateHelper;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.DailyEvents;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.InterstitialLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.remote.GiftConfig;
import com.evnelia.app.cross.stitch.tip.TipHomeLayout;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.SnackbarHelper;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.billing.BillingItem;
import com.ixtafen.billing.OnBillingListener;
import com.ixtafen.billing.BillingManager;
import com.ixtafen.billing.ProducePriceInfo;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.AppConfig;
import com.ixtafen.util.MainHandler;
import com.ixtafen.util.PermissionsUtil;
import com.ixtafen.util.IntentUtil;
import com.google.firebase.auth.FirebaseAuth;

import kotlin.Unit;

import executor.TaskExecutor;
import com.evnelia.app.cross.stitch.interf.OnAddTaskListener;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.ixtafen.pool.expand.SpfHelper;
import app.store.ProductIds;
import repository.GroupRepository;
import repository.PictureRepository;
import share.SocialShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MainActivity extends BaseActivity implements LeftMenuFragment.Navigator, BaseFragment2.ToolbarHost,
        OnDialogButtonClickListener, AuthManager.AuthListener, TipHomeLayout.TutorialListener, OnBillingListener,
        CoinPurchaseHelper.PurchaseListener, OnAddTaskListener, Handler.Callback {

    /**
     * Handled in handleMessage, where this code leads to showStartupDialogs, not to an
     * interstitial.
     */
    private static final int MSG_INTERSTITIAL = 28;
    /**
     * Handled in handleMessage to run the automatic daily-bonus checks; sent at once from
     * onStateChanged and after 1000 ms from showStartupDialogs.
     */
    private static final int MSG_DAILY_BONUS = 936;

    /**
     * Bit in pendingFlags set by showTutorial; onTipConfirmed and onTipSkipped clear it by zeroing
     * pendingFlags.
     */
    private static final int FLAG_TUTORIAL_PENDING = 1;

    // APP运行时一直缓存
    private static int currentTab = 0;

    /**
     * Bound to the main looper with this activity as callback, so delayed messages always run
     * handleMessage on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    protected DrawerLayout drawerLayout;
    private View statusBarBg;

    private LeftMenuFragment drawerFragment;
    private AuthManager authManager;
    private CloudSyncHelper dataHelper;
    private CoinPurchaseHelper resignHelper;
    private TipHomeLayout tipLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Holds FLAG_TUTORIAL_PENDING while the tutorial tips are up; while it is set, the back button
     * is ignored and regaining focus shows the first tip.
     */
    private int pendingFlags;
    /**
     * -1 means no earlier back press, so the first press can never count as the second press of
     * the exit pair.
     */
    private long lastBackPressTime = -1;
    /**
     * Target for the gallery save started in onRequestPermissionsResult once permission is
     * granted; nothing is saved while it is null.
     */
    public String savePath;
    /**
     * Chooses the branch in onRequestPermissionsResult: true opens AlbumActivity on grant and asks
     * for read permission on denial, false saves savePath.
     */
    public boolean needReadPermission = false;

    /**
     * Only marks the tips as shown and flags them as pending; the first tip itself appears in
     * onWindowFocusChanged once the window has focus.
     */
    private void showTutorial() {
        tipLayout = findViewById(R.id.tip_root);
        tipLayout.setShowingTips(true);
        tipLayout.setTutorialListener(this);
        pendingFlags |= FLAG_TUTORIAL_PENDING;
    }

    /**
     * Returns Unit only so it can serve as a lambda body for Kotlin function types; the value
     * returned is null.
     */
    private Unit showCoinReward(int coins) {
        new CoinsDialog.CoinsBuilder(this)
                .setCoins(coins)
                .showDialog();
        return null;
    }

    private Unit resetDrawerFragment() {
        drawerFragment.updateCoins();

        return null;
    }

    /**
     * Sets record flag 2048, which handleMessage requires before the automatic daily bonus can
     * run, and then starts the startup popup chain.
     */
    private Unit onPolicyAccepted() {
        AppSettings.getRecordState().addFlags(2048L);
        EwEventSDK.getEventPlatform().setUserProperty(this, "policy", "true");
        showStartupDialogs();
        return null;
    }

    /**
     * Sends a revenue event for a completed purchase, with the amount, currency, product id and a
     * type of inapp or subs.
     */
    private void logRevenue(BillingItem item) {
        ProducePriceInfo info = item.getPriceInfo();

        double revenue;
        String currency;
        // Store prices come in micros, so 1990000 micros becomes 1.99; with no price info, the
        // item's own price is used and labelled USD.
        if (info != null) {
            revenue = info.getPriceAmountMicros() / 1000000d;
            currency = info.getPriceCurrencyCode();
        } else {
            revenue = item.getPrice();
            currency = "USD";
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("type", item.getInappOrSub() ? "inapp" : "subs");
        map.put("currency", currency);
        map.put("amount", revenue);
        map.put("source", item.getSku());
        EwEventSDK.getEventPlatform().logEvent(this, "revenue", map);
    }

    /**
     * Used as a posted task, so the bonus popup opens on the main thread after the video callback
     * returns.
     */
    private Unit onDailyBonusReady() {
        showDailyBonus();
        return null;
    }

    /**
     * A finished video moves the sign date to yesterday so the bonus counts as due again; for
     * example, on day 200 the sign date becomes 199 and 200 > 199 passes the next-day test.
     */
    private Unit onRewardVideoResult(Boolean complete) {
        if (complete) {
            AppSettings.getSignDate().setValue(AppSettings.getCurrentDay() - 1);
            MainHandler.Companion.postTask(this::onDailyBonusReady);
        }
        return null;
    }

    private Unit showInviteFailedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.invite_failed_title)
                .setMessage(R.string.invite_failed_msg)
                .setPositiveButton(R.string.ok, null)
                .show();
        return null;
    }

    /**
     * Runs on the network executor from onRequestPermissionsResult, so the file copy stays off the
     * UI thread.
     */
    private void saveToAlbum() {
        FileHelper.saveToGallery(this, savePath, true);
    }

    /**
     * Runs from onResume only while record flag 2 is set. If the gift state is null, the flag is
     * cleared with no popup. If it is true, the popup is shown and the flag is cleared. If it is
     * false, the flag stays set, so the check repeats on the next resume.
     */
    private Unit showPendingPurchaseDialog() {
        Boolean isActive = GiftConfig.INSTANCE.getLimitActive();
        if (isActive == null) {
            AppSettings.getRecordState().removeFlags(2L);
        } else if (isActive) {
            LimitedGiftDialog dialog = new LimitedGiftDialog(this);
            dialog.setListener(MainActivity.this);
            dialog.show();

            AppSettings.getRecordState().removeFlags(2L);
        }

        return null;
    }

    /**
     * Callback from the coins popup; nothing happens here when it closes.
     */
    @Override
    public void onCoinsDismissed(int coins) {
    }

    /**
     * Posts to the main thread so callers on background threads can request the coins popup.
     */
    public void showCoinRewardAsync(int coins) {
        MainHandler.runOnMain(() -> showCoinReward(coins));
    }

    /**
     * Main-thread version of resetDrawer; unlike resetDrawer, it does not check drawerFragment for
     * null.
     */
    public void resetDrawerAsync() {
        MainHandler.runOnMain(this::resetDrawerFragment);
    }

    /**
     * Does nothing unless the home tab exists and is added. It reloads the newest list, then
     * handles each id: an id with no page gets a new category page, an added page reloads its
     * items, and a page that exists but is not added is skipped.
     */
    public void refreshFragments(int[] categoryIds) {
        if (categoryIds == null) return;

        FragmentManager fm = getSupportFragmentManager();
        HomeFragment main = (HomeFragment) fm.findFragmentByTag(NavigationFactory.tabNames[0]);
        if (main == null || !main.isAdded()) return;

        CategoryListFragment fragment = main.getNewestFragment();
        if (fragment != null) {
            fragment.reloadCategories();
        }

        for (int categoryId : categoryIds) {
            CategoryFragment f = main.getCategoryFragment(categoryId);
            if (f == null) {
                main.addCategory(categoryId);
            } else if (f.isAdded()) {
                f.reloadItems();
            }
        }

    }

    /**
     * The drawer opens from the left, so only that side is checked before closing.
     */
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Shows page pos and hides every other page listed in pageIndexes. Each page is found by its
     * tab-name tag, so at most one fragment per tab is ever added. Bundle args reach only a newly
     * created page; a page that already exists keeps its old arguments.
     */
    @Override
    public void navigateTo(int pos, Bundle args) {
        currentTab = pos;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        for (int i = 0; i < NavigationFactory.pageIndexes.length; i++) {
            BaseFragment2 fragment = (BaseFragment2) getSupportFragmentManager()
                    .findFragmentByTag(NavigationFactory.tabNames[NavigationFactory.pageIndexes[i]]);

            if (fragment != null && pos != NavigationFactory.pageIndexes[i]) {
                ft.hide(fragment);
            }
        }

        BaseFragment2 fragment = (BaseFragment2) fm.findFragmentByTag(NavigationFactory.tabNames[pos]);
        if (fragment == null) {
            fragment = NavigationFactory.createPage(pos);
            // The toolbar host is set on new and reused pages alike, so the shown page can hand
            // its toolbar to setToolbar and re-bind the drawer toggle.
            fragment.setToolbarHost(this);
            if (args != null) {
                fragment.setArguments(args);
            }
            ft.add(R.id.content, fragment, NavigationFactory.tabNames[pos]);
        } else {
            fragment.setToolbarHost(this);
            ft.show(fragment);
        }
        // Allowing state loss lets tab switches from callbacks run after the state is saved, where
        // a plain commit would throw.
        ft.commitAllowingStateLoss();
        fragment.refreshToolbar();

        // drawerFragment is null until bindViews creates it, so the tab is highlighted only once
        // the drawer exists.
        if (drawerFragment != null) {
            drawerFragment.selectTab(pos);
        }

        closeDrawer();
    }

    /**
     * True while the tutorial bit is set, even before the first tip has been drawn.
     */
    public boolean isTutorialShowing() {
        return (pendingFlags & FLAG_TUTORIAL_PENDING) == FLAG_TUTORIAL_PENDING;
    }

    /**
     * Each list element must be a Long[] whose first two values go to requestWork; any other
     * element type fails the cast with a ClassCastException.
     */
    @Override
    public void onAddDownloadTask(ArrayList tasks) {
        for (Long[] info : (ArrayList<Long[]>) tasks) {
            dataHelper.requestWork(info[0], info[1]);
        }
    }

    /**
     * Clears the event parameters area_id, scene_id and pos once the result has been sent, then
     * resets the send state for the next screen.
     */
    @Override
    protected void onTransmitComplete() {
        EwEventSDK.getEventPlatform().removeDefaultEventParameters(this, "area_id");
        EwEventSDK.getEventPlatform().removeDefaultEventParameters(this, "scene_id");
        EwEventSDK.getEventPlatform().removeDefaultEventParameters(this, "pos");

        resetSendState();
    }

    /**
     * Acts on flags left by a returning screen. The data flags 4096, 1024, 16 and 32 are each
     * handled on their own. After them, at most one popup opens: the banner for flag 128, the rate
     * dialog, the back-home interstitial, or the daily-bonus check. For example, with flag 128
     * set, the banner shows and neither the rate dialog nor the bonus check runs.
     */
    @Override
    protected void onStateChanged() {
        if (hasReceivedFlag(4096) && getReceivedLongExtra("gid") != null) {
            Long gid = getReceivedLongExtra("gid");
            HomeFragment home = (HomeFragment) getSupportFragmentManager()
                    .findFragmentByTag(NavigationFactory.tabNames[0]);
            if (home != null && gid != null) {
                // The same gid replaces the item in every added category page and in the newest
                // list, so all copies on the home tab stay in sync.
                for (Integer id : (Set<Integer>) home.getCategoryIds()) {
                    CategoryFragment f = home.getCategoryFragment(id);
                    if (f.isAdded()) {
                        f.replaceItem(gid);
                    }
                }
                if (home.getNewestFragment() != null && home.getNewestFragment().isAdded()) {
                    home.getNewestFragment().replaceCategory(gid);
                }
            }
        }
        if (hasReceivedFlag(1024)) {
            FragmentManager fm = getSupportFragmentManager();
            WorksFragment works = (WorksFragment) fm.findFragmentByTag(NavigationFactory.tabNames[1]);
            if (works != null && works.isAdded()) {
                Long wid = getReceivedLongExtra("wid");
                // A single moved work with an empty wids list is simply moved to the top; any
                // batch, or a missing wid, triggers a full refresh.
                if (getReceivedLongs("wids").length == 0 && wid != null) {
                    works.moveWorkToTop(wid);
                } else {
                    works.refreshWorks();
                }
            }
            Long pid = getReceivedLongExtra("pid");
            // only pictures of the latest group are added to the home page
            if (pid != null && new GroupRepository().findDefault().getId().longValue()
                    == new PictureRepository().load(pid.longValue()).getGroupId()) {
                HomeFragment home = (HomeFragment) getSupportFragmentManager()
                        .findFragmentByTag(NavigationFactory.tabNames[0]);
                // Each id in pids is refreshed in the featured list, then pid itself, so the
                // picture that was opened is updated too.
                long[] pids = getReceivedLongs("pids");
                if (home != null && home.getFeaturedFragment() != null && home.getFeaturedFragment().isAdded()) {
                    for (long id : pids) {
                        home.getFeaturedFragment().refreshItem(id);
                    }
                    home.getFeaturedFragment().refreshItem(pid);
                }
            }
        }
        // Flag 16 returns to the home tab and refreshes the works tab if it exists.
        if (hasReceivedFlag(16)) {
            navigateTo(0, null);
            WorksFragment works = (WorksFragment) getSupportFragmentManager()
                    .findFragmentByTag(NavigationFactory.tabNames[1]);
            if (works != null && works.isAdded()) {
                works.refreshWorks();
            }
        }
        if (hasReceivedFlag(32)) {
            // Re-runs the auth state check by hand so the drawer reflects a login or logout done
            // on another screen.
            authManager.onAuthStateChanged(FirebaseAuth.getInstance());
        }
        if (hasReceivedFlag(128)) {
            BannerDialog dialog = new BannerDialog(this);
            dialog.setBannerType(510);
            dialog.setListener(this);
            dialog.show();
            return;
        }
        // When remote config asks for the rate dialog, it replaces the interstitial and the daily
        // bonus for this return.
        if (EwConfigSDK.getBoolean("showRateDialog", false)) {
            RateHelper.INSTANCE.showRateDialog(this);
            return;
        }
        // A shown interstitial ends the method, so the daily-bonus check waits for a later return.
        if (InterstitialLocation.BACK_HOME.showInterstitial(this, true)) {
            return;
        }
        handler.sendEmptyMessage(MSG_DAILY_BONUS);
    }

    /**
     * Zeroing every bit lets the back button work again and stops focus changes from showing the
     * tip once more.
     */
    @Override
    public void onTipConfirmed() {
        pendingFlags = 0;
    }

    public void setStatusBarColor(int color) {
        statusBarBg.setBackgroundColor(color);
    }

    /**
     * Removes the previous toggle first so only one toggle listens to the drawer after each page
     * switch.
     */
    @Override
    public void setToolbar(Toolbar toolbar) {
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Returning false keeps the base activity from managing a toolbar; the pages pass their
     * toolbar in through setToolbar.
     */
    @Override
    protected boolean usesToolbar() {
        return false;
    }

    /**
     * Same request as the list form, for a single pair of counts.
     */
    @Override
    public void onAddDownloadTask(long wCount, long lCount) {
        dataHelper.requestWork(wCount, lCount);
    }

    /**
     * Does nothing when the home tab is missing; otherwise each added category page and the newest
     * list replace the item with id wid.
     */
    public void updateItemInFragments(long wid) {
        HomeFragment home = (HomeFragment) getSupportFragmentManager()
                .findFragmentByTag(NavigationFactory.tabNames[0]);
        if (home == null) {
            return;
        }

        for (Integer id : (Set<Integer>) home.getCategoryIds()) {
            CategoryFragment f = home.getCategoryFragment(id);
            if (f.isAdded()) {
                f.replaceItem(wid);
            }

        }


        if (home.getNewestFragment() != null && home.getNewestFragment().isAdded()) {
            home.getNewestFragment().replaceCategory(wid);
        }

    }

    public void onDataLoaded(Object data) {

    }

    /**
     * The OK button colour can only be set after show(), because getButton returns the button only
     * once the dialog exists.
     */
    public void showMessageDialog(int contentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(contentId);
        builder.setPositiveButton(R.string.sure, null);

        builder.show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.secondaryColor));

    }

    /**
     * Updates the drawer first, then syncs data for the Firebase user held by authManager.
     */
    @Override
    public void onLoggedIn() {
        drawerFragment.showUser(AuthManager.getUser());
        dataHelper.syncUserData(authManager.getFirebaseUser());
    }

    @Override
    public void onLoggedOut() {
        drawerFragment.showLoggedOut();
    }

    /**
     * Passes the same set to every added category page and to the newest list; nothing happens
     * without the home tab.
     */
    public void updateSelectedFragments(Set ws) {
        FragmentManager fm = getSupportFragmentManager();
        HomeFragment main = (HomeFragment) fm.findFragmentByTag(NavigationFactory.tabNames[0]);
        if (main == null) return;

        for (Integer id : (Set<Integer>) main.getCategoryIds()) {
            CategoryFragment f = main.getCategoryFragment(id);
            if (f.isAdded()) {
                f.markNewItems(ws);
            }
        }

        if (main.getNewestFragment() != null && main.getNewestFragment().isAdded()) {
            main.getNewestFragment().markCategoriesUpdated(ws);
        }

    }


    /**
     * Guards against the drawer not yet being created by bindViews.
     */
    public void resetDrawer() {
        if (drawerFragment != null) {
            drawerFragment.updateCoins();
        }
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * initData runs first because later code, such as onStateChanged and onActivityResult, uses
     * authManager.
     */
    @Override
    public void setupContent() {
        initData();
        AdManager.showBanner(this);

        // When a native ad is ready, the startup dialogs follow after 500 ms. Otherwise they wait
        // for policy acceptance, which also sets the record flag that the automatic daily bonus
        // waits for.
        if (AdManager.isNativeReady(this)) {
            handler.sendEmptyMessageDelayed(MSG_INTERSTITIAL, 500);
        } else {
            EwPolicySDK.doOnAccepted(this, this::onPolicyAccepted);
        }

        // Creates a map that is not kept.
        new HashMap<>();

        // Every purchase found by the billing manager is logged through logRevenue.
        BillingManager.initialize(this, ProductIds.getAllProducts(), true, null, MainActivity.this::logRevenue);

        dataHelper = new CloudSyncHelper(this);
        // Pending extra coins are shown once, reset to 0 and then credited, so they are not
        // granted again on the next start.
        int extraCoins = SpfHelper.getInt("extra_coins");
        if (extraCoins > 0) {
            new CoinsDialog.CoinsBuilder(this)
                    .setCoins(extraCoins)
                    .showDialog();
            SpfHelper.set("extra_coins", 0);
            Item.COIN.gain(GainLocation.SHARE, extraCoins);
        }

        AppSettings.getDataChangeNotifier().addListener(this);
        DailyEvents.trackAppOpen();

        // The tutorial starts only when flag 4 was received, record flag 8 is not yet set, and the
        // automatic tutorial is enabled.
        if (hasReceivedFlag(4) && !AppSettings.getRecordState().hasAllFlags(8L) && AppSettings.autoTutorialEnabled()) {
            showTutorial();
        }
    }

    /**
     * Always returns true, so the message counts as handled.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_DAILY_BONUS:
                // Until the record flag set in onPolicyAccepted is present, the automatic daily
                // bonus path is skipped entirely.
                if (!AppSettings.getRecordState().hasAllFlags(2048L)) {
                    return true;
                }

                // The bonus is due only when today's day number is greater than the saved sign
                // date; for example, day 10 against sign date 9 is due, but against sign date 10
                // it is not.
                boolean isNextDay = AppSettings.getCurrentDay()
                        > ((Integer) AppSettings.getSignDate().getValue()).intValue();
                boolean canShow = !AppSettings.getDailyState().hasAllFlags(128L);
                if (!isNextDay || !canShow || com.evnelia.app.cross.stitch.AppConfig.timeError) {
                    return true;
                }

                // Non-subscribers face a remote interval rule. A value of 0 or less never skips
                // the bonus. With 1, the bonus shows if either an interstitial or a bonus video is
                // ready. With 2, it needs the video. With 3 or more, it is always skipped.
                if (!(BillingManager.isSubscribed() || BillingManager.isVip())) {
                    int intervalAfterSleep = EwConfigSDK.getInt("auto_daily_bonus", 1);
                    if (intervalAfterSleep > 0 && (intervalAfterSleep > 1 || !InterstitialLocation.AUTO_CHECK_AD.hasInterstitial(false))
                            && (intervalAfterSleep > 2 || !RewardVideo.AUTO_CHECK_DAILY_BONUS.hasVideo())) {
                        return true;
                    }
                }

                // After a gap of more than one day, with more than one earlier sign-in and the
                // remote switch on, a confirm popup comes first; for example, day 12 against sign
                // date 10 gives a gap of 2.
                if (AppSettings.getCurrentDay() - ((Integer) AppSettings.getSignDate().getValue()).intValue() > 1
                        && ((Integer) AppSettings.getSignTimes().getValue()).intValue() > 1
                        && EwConfigSDK.getBoolean("daily_interruption", false)) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setListener(MainActivity.this);
                    dialog.show();
                } else {
                    showDailyBonus();
                }

                break;

            case MSG_INTERSTITIAL:
                showStartupDialogs();
                break;
        }

        return true;
    }

    /**
     * Does nothing once the activity is no longer alive, because a delayed message can arrive
     * after it closes.
     */
    private void showDailyBonus() {
        if (!isAlive())
            return;

        // Subscribers get the plain bonus popup; others get the second one, which reports its
        // buttons to onDialogButtonClick.
        if ((BillingManager.isSubscribed() || BillingManager.isVip())) {
            DailyRewardDialog dailyDialog = new DailyRewardDialog(MainActivity.this);
            dailyDialog.show();
        } else {
            DailyRewardDialog2 dailyDialog = new DailyRewardDialog2(MainActivity.this);
            dailyDialog.setListener(MainActivity.this);
            dailyDialog.show();
        }

        // This flag is set after every showing. The automatic path in handleMessage skips while it
        // is set, so the bonus pops up by itself at most once a day.
        AppSettings.getDailyState().addFlags(128L);
    }

    /**
     * The drawer fragment is placed before navigateTo runs, so selectTab already has a target.
     */
    @Override
    public void bindViews() {
        drawerFragment = new LeftMenuFragment();
        drawerFragment.setNavigator(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.drawer, drawerFragment)
                .commitAllowingStateLoss();

        drawerLayout = findViewById(R.id.drawer_layout);
        statusBarBg = findViewById(R.id.status_bar_bg);

        Bundle bundle = null;
        // An open from a notification passes show_all, but only a page created in this navigateTo
        // call receives it.
        if (getIntent().getBooleanExtra("notification", false)) {
            bundle = new Bundle();
            bundle.putBoolean("show_all", true);
        }
        navigateTo(currentTab, bundle);
    }

    public void initData() {
        authManager = new AuthManager(this);
        authManager.setListener(this);
    }

    /**
     * Maps popup button ids to actions. Id 0, and id 19 with no signed-in user, fall through to
     * the login popup. Unknown ids do nothing and still return true.
     */
    @Override
    public boolean onDialogButtonClick(int menuId) {
        switch (menuId) {
            case 0:
                break;

            case 7:
                launchClassForResult(CoinStoreActivity.class, true);
                return true;

            case 21:
                GiftConfig giftConfig = GiftConfig.INSTANCE;
                // The purchase is logged as launched even when the billing manager is null and no
                // purchase starts.
                EventHelper.logLaunchPurchase(giftConfig.getCurrentProduct().getSku(), EventHelper.LaunchPurchase.LAUNCH_PURCHASE);
                BillingManager manager = BillingManager.Companion.getInstance();
                if (manager != null) {
                    manager.launchPurchase(this, giftConfig.getCurrentProduct(), null, this);
                }
                return true;

            case 23:
                PermissionsUtil.checkWriteStoragePermission(this);
                return true;

            case 37:
                // If no video could be shown, the result depends on whether the policy is active,
                // and the negated state is returned.
                if (!RewardVideo.RECHECK_IN.showVideo(this, result -> {
                    onRewardVideoResult((Boolean) result);
                    return null;
                })) {
                    return !(EwPolicySDK.get(this).isActive());
                }
                return true;

            case 38:
                // Paying 100 coins makes the bonus due again through the same sign-date step as
                // the video path; without enough coins, a purchase popup opens with a helper that
                // is created once and then reused.
                if (Item.COIN.consume(ConsumeLocation.RESIGN, 100)) {
                    AppSettings.getSignDate().setValue(AppSettings.getCurrentDay() - 1);

                    showDailyBonus();
                    resetDrawer();
                    return true;
                }
                if (resignHelper == null) {
                    resignHelper = new CoinPurchaseHelper(this);
                }

                resignHelper.setListener(this);
                new CoinPurchaseDialog(this, resignHelper).show();
                return true;

            case 39:
                showDailyBonus();
                return true;

            case 19:
                if (authManager.getFirebaseUser() != null) {
                    showInviteFailedAsync();
                    return true;
                }
                // without a signed-in user the login dialog is shown instead
                break;

            case 20:
                resetDrawer();
                return true;

            case 17:
                IntentUtil.gotoMarket(this, AppConfig.getAPPLICATION_ID());
                return true;

            case 29:
                BannerDialog dialog = new BannerDialog(this);
                dialog.setBannerType(488);
                dialog.setListener(this);
                dialog.show();
                return true;

            case 36:
                addSendFlag(64, false);
                AppSettings.getStitchMode().setValue(Boolean.TRUE);
                launchClassForResult(StitchActivity.class, true);
                return true;

            case 12:
                authManager.loginWithFacebook();
                return true;

            case 13:
                authManager.loginWithGoogle();
                return true;

            case 30:
                SocialShare.showFeedback(this, AppConfig.versionName, getPackageName(), "YOUR_APP_KEY");
                return true;

            default:
                return true;
        }

        LoginDialog loginDialog = new LoginDialog(this);
        loginDialog.setListener(this);
        loginDialog.show();
        return true;
    }

    public void onVideoClosed() {

    }

    /**
     * getIntent still returns the launching intent here, so the notification extra can make the
     * home tab select its newest list on each restart. The invite popup takes priority, and its
     * flag is cleared so it shows only once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (getIntent() == null) {
            return;
        }
        Intent intent = getIntent();
        if (com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink) {
            String inviterName = SharedPreferencesUtil.getSharePreferValue(this, "invitedName", getString(R.string.inviter_friend));
            InvitedDialog invitedDialog = new InvitedDialog(this);
            invitedDialog.setListener(this);
            invitedDialog.setInviterName(inviterName);
            invitedDialog.show();

            com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink = false;
            return;
        }

        if (intent.getBooleanExtra("notification", false)) {
            HomeFragment home = (HomeFragment) getSupportFragmentManager()
                    .findFragmentByTag(NavigationFactory.tabNames[0]);
            if (home != null) {
                home.selectNewestTab();
            }
        }

    }

    /**
     * Record flag 2 marks a gift offer to show when the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppSettings.getRecordState().ifHasFlags(2L, this::showPendingPurchaseDialog);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Masking with 3 requires the tutorial bit to be set and bit 2 to be clear before the
        // first tip is drawn.
        if (hasFocus && (pendingFlags & 3) == FLAG_TUTORIAL_PENDING) {
            tipLayout.showTipOnFirstChild();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Auth sign-in results are consumed here first, and only other results reach the base
        // class.
        if (authManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the ad manager for both interstitial slots with this activity and cancels any
        // pending rewarded ad.
        AdManager.showInterstitialOnActivity(this, null);
        AdManager.showInterstitialOnActivity(this, "hot");
        AdManager.cancelReward();

        // Detaching the purchase helper's listener and the data-change listener keeps them from
        // calling back into a destroyed activity.
        if (resignHelper != null) {
            resignHelper.clearListener();
        }

        AppSettings.getDataChangeNotifier().removeListener(this);
        authManager.release();
    }

    /**
     * Back presses are handled in order: the pending tutorial, an open custom popup, the open
     * drawer, then the visible page. Only when none of these uses the press does the exit check
     * run.
     */
    @Override
    public void onBackPressed() {
        if (isTutorialShowing()) {
            return;
        }

        CustomDialogView customDialog = findViewById(R.id.custom_dialog_view);
        if (customDialog != null) {
            customDialog.dismiss();
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeDrawer();
            return;
        }

        for (int i = 0; i < NavigationFactory.pageIndexes.length; i++) {
            BaseFragment2 fragment = (BaseFragment2) getSupportFragmentManager()
                    .findFragmentByTag(NavigationFactory.tabNames[NavigationFactory.pageIndexes[i]]);
            if (fragment != null && !fragment.isHidden() && fragment.onBackPressed()) {
                return;
            }
        }

        // Two presses within 2000 ms exit the app. For example, presses at 10000 and 11500 ms are
        // 1500 apart and exit. A second press at 12500 ms is 2500 after the first, so it only
        // shows the toast again and restarts the window.
        long t = System.currentTimeMillis();
        if ((t - lastBackPressTime <= 2000) && lastBackPressTime != -1) {
            EwEventSDK.getEventPlatform().logEvent(this, "quit");
            System.exit(0);
            finishWithoutTransmit();
        } else {
            Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Result 1 opens the album or starts the save, result 2 shows the permission snackbar for
        // the read or write case, and any other result goes to the base class.
        switch (PermissionsUtil.getPermissionResult(requestCode, grantResults)) {
            case 1:
                if (needReadPermission) {
                    launchClassForResult(AlbumActivity.class, true);
                } else if (savePath != null) {
                    TaskExecutor.Companion.executeNetwork(this::saveToAlbum, Priority.RUN_NOW);
                    SnackbarHelper.showSnackbar(findViewById(R.id.content), R.string.save_to_album);
                }
                break;

            case 2:
                SnackbarHelper.showPermissionSnackbar(this, findViewById(R.id.content),
                        needReadPermission ? R.string.permission_read : R.string.permission_write);
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onPurchased(BillingItem sku) {

    }
    public void onPurchaseCancelled(BillingItem sku) {

    }

    @Override
    public void onConsumeConfirm(BillingItem sku) {

    }
    @Override
    public void onVipActivated() {

    }

    /**
     * Only gift products add coins here. The coins popup, the success event and the drawer refresh
     * come before claimPurchase. Every product is reported as consumed.
     */
    @Override
    public boolean onConsume(BillingItem sku) {
        if (sku.isGift()) {
            CoinsDialog.CoinsBuilder builder = new CoinsDialog.CoinsBuilder(this);
            GiftConfig config = GiftConfig.INSTANCE;
            builder.setCoins(config.getCoins()).showDialog();

            EventHelper.logLaunchPurchase(sku.getSku(), EventHelper.LaunchPurchase.PURCHASE_SUCCESS);

            resetDrawer();
            config.claimPurchase();
        }

        return true;
    }

    /**
     * Skipping the tutorial opens the invite popup if the app was opened from an invite link, and
     * the banner otherwise; both paths clear the pending tutorial.
     */
    @Override
    public void onTipSkipped() {
        if (com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink) {
            String inviterName = SharedPreferencesUtil.getSharePreferValue(this, "invitedName", getString(R.string.inviter_friend));
            InvitedDialog invitedDialog = new InvitedDialog(this);
            invitedDialog.setListener(this);
            invitedDialog.setInviterName(inviterName);
            invitedDialog.show();

            com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink = false;
        } else {
            BannerDialog dialog = new BannerDialog(this);
            dialog.setBannerType(510);
            dialog.setListener(this);
            dialog.show();
        }
        pendingFlags = 0;
    }


    /**
     * Sets the send flags before StitchActivity launches and stitch mode is stored; pendingFlags
     * is left unchanged here.
     */
    @Override
    public void onTipDismissed() {
        addSendFlag(64, false);
        addSendFlag(128, true);
        addSendFlag(512, false);
        launchClassForResult(StitchActivity.class, true);

        AppSettings.getStitchMode().setValue(Boolean.TRUE);
    }

    public void showInviteFailedAsync() {
        MainHandler.runOnMain(this::showInviteFailedDialog);
    }

    public void onPurchaseFailed(BillingItem sku) {

    }

    /**
     * msgId is a string resource id, shown as a short toast.
     */
    @Override
    public void onBillingMessage(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens at most one startup popup, chosen in priority order. An upgrade popup comes first for
     * users upgrading from before version 43. Next come the invite link, the tutorial, which needs
     * record flag 8 set and 32768 not set, and the first-login banner. Last is the daily bonus,
     * queued after 1000 ms when due. If none applies and notifications are off, a one-time
     * notification prompt shows.
     */
    public void showStartupDialogs() {
        if (!AppConfig.isFirstOpen() && AppConfig.getPreviousVersion() < 43) {
            UpgradeOptDialog optDialog = new UpgradeOptDialog(MainActivity.this, true);
            optDialog.setListener(this);
            optDialog.show();

        } else {
            if (com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink) {
                // The invite flag is cleared before the popup shows, so the invite popup cannot
                // appear twice from a later path.
                String inviterName = SpfHelper.getString("invitedName", getString(R.string.inviter_friend));
                InvitedDialog invitedDialog = new InvitedDialog(this);
                invitedDialog.setListener(this);
                invitedDialog.setInviterName(inviterName);
                com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink = false;
                invitedDialog.show();
            } else if (AppSettings.getRecordState().hasAllFlags(8L) && AppSettings.autoTutorialEnabled()
                    && !AppSettings.getRecordState().hasAllFlags(32768L)) {
                TutorialDialog tutorialDialog = new TutorialDialog(this, (FrameLayout) findViewById(R.id.tip_root));
                tutorialDialog.show();
            } else {
                if (hasReceivedFlag(8) && SpfHelper.getBoolean("first_login", true)) {
                    BannerDialog dialog = new BannerDialog(this);
                    dialog.setBannerType(510);
                    dialog.setListener(this);
                    dialog.show();
                } else {
                    if (AppSettings.getCurrentDay() > ((Integer) AppSettings.getSignDate().getValue()).intValue()) {
                        handler.sendEmptyMessageDelayed(MSG_DAILY_BONUS, 1000);
                    } else {
                        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                            if (SpfHelper.getBoolean("notification_dialog", true)) {
                                BannerDialog dialog = new BannerDialog(this);
                                dialog.setBannerType(161);
                                dialog.setListener(this);
                                dialog.show();
                                // Storing false means the notification prompt is shown only once.
                                SpfHelper.set("notification_dialog", Boolean.FALSE);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Refreshing auth means logging out; the drawer updates through the onLoggedOut callback.
     */
    public void refreshAuth() {
        authManager.logout();
    }
}
