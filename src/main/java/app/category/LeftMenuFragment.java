/*
 * Drives the app's side drawer menu. setupView binds the menu views, wires this fragment as their
 * click handler and registers it for coin changes, which onDestroy undoes. It then shows either
 * the signed-in user or a sign-in prompt. onClick either hands a tab index (home 0, my work 1,
 * gallery 2, purchased 3) to the Navigator set through setNavigator, or opens a screen or dialog
 * on the hosting MainActivity. selectTab, called from outside with the same indices, moves the
 * highlight through selectMenu, and onResume refreshes the coin count and the ad-card banner.
 */
package app.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.CoinStoreActivity;
import com.evnelia.app.cross.stitch.activity.InviteActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.StitchActivity;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;
import com.evnelia.app.cross.stitch.bean.User;
import com.evnelia.app.cross.stitch.dialog.ConfirmDialog;
import com.evnelia.app.cross.stitch.dialog.DailyRewardDialog;
import com.evnelia.app.cross.stitch.dialog.DailyRewardDialog2;
import com.evnelia.app.cross.stitch.dialog.LoginDialog;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.helper.RateHelper;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.util.AppUtil;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.notifier.OnValueChangeListener;
import com.ixtafen.util.MainHandler;

import com.ixtafen.sdkx_java.SdkX;

import kotlin.Unit;

import executor.TaskExecutor;

import java.util.HashMap;

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener, OnValueChangeListener {

    /**
     * Menu item that is currently highlighted. It is null until setupView sets it to homeMenu, and
     * selectTab uses that null to detect an unbound view.
     */
    private TextView selectedMenu;
    private TextView homeMenu;
    private TextView galleryMenu;
    private TextView myWorkMenu;
    private TextView purchasedMenu;
    private TextView tipsMenu;
    private View logoutMenu;
    private View moreBanner;
    private View divider;
    private ImageView avatar;
    private TextView nameText;
    private TextView coinsText;
    /**
     * Icon tints for the selected and unselected items, read in setupView and applied by hand only
     * below API 23.
     */
    private int primaryColor;
    private int blackColor;
    /**
     * Receives tab indices from onClick, so it must be set before a tab item can be clicked.
     */
    private Navigator navigator;

    /**
     * Body of the lambda that onClick passes to MainHandler.runOnMain; the Unit it returns is
     * null.
     */
    private static Unit showDailyRewardDialog(MainActivity activity) {
        new DailyRewardDialog(activity).show();
        return null;
    }

    private void setAvatar(RoundedBitmapDrawable drawable) {
        avatar.setImageDrawable(drawable);
    }

    /**
     * Runs on the network executor started by showUser and fetches the photo synchronously through
     * AppUtil.returnBitMap. It returns early when the fragment has no context, and a null photo
     * URL becomes the text "null" through String.valueOf. Any exception is printed and the current
     * avatar image is kept.
     */
    private void loadAvatar(final User user) {
        Context context = getContext();
        if (context == null)
            return;

        try {
            Bitmap avatarBitmap = AppUtil.returnBitMap(String.valueOf(user.getPhotoUrl()));
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), avatarBitmap);
            drawable.setCircular(true);
            // The circular drawable is created even for a null bitmap but is only posted when
            // there is a bitmap; posting makes the view update happen on the view's UI thread.
            if (avatarBitmap != null) {
                avatar.post(() -> setAvatar(drawable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createContentView() {
        // Inflated with no parent, so the caller attaches the view.
        return inflater.inflate(R.layout.fragment_left_menu, null);
    }

    @Override
    public void setupView(View root) {
        homeMenu = (TextView) root.findViewById(R.id.menu_home);
        galleryMenu = (TextView) root.findViewById(R.id.menu_gallery);
        purchasedMenu = (TextView) root.findViewById(R.id.menu_purchased);
        myWorkMenu = (TextView) root.findViewById(R.id.menu_my_work);
        tipsMenu = (TextView) root.findViewById(R.id.menu_tips);
        logoutMenu = root.findViewById(R.id.menu_logout);
        divider = root.findViewById(R.id.divider);
        avatar = root.findViewById(R.id.avatar);
        nameText = (TextView) root.findViewById(R.id.name);
        coinsText = (TextView) root.findViewById(R.id.coins);
        moreBanner = root.findViewById(R.id.more_banner);

        homeMenu.setOnClickListener(this);
        galleryMenu.setOnClickListener(this);
        purchasedMenu.setOnClickListener(this);
        myWorkMenu.setOnClickListener(this);
        logoutMenu.setOnClickListener(this);
        tipsMenu.setOnClickListener(this);
        avatar.setOnClickListener(this);
        nameText.setOnClickListener(this);
        // Coin changes arrive through onValueChange until onDestroy removes this listener.
        Item.COIN.addListener(this);
        root.findViewById(R.id.menu_lucky_spin).setVisibility(AppSettings.luckySpinEnabled() ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.menu_daily).setVisibility(View.VISIBLE);

        // Hides the tips entry when the video-tutorial setting is true.
        if (AppSettings.getVideoTutorial().getValue())
            root.findViewById(R.id.menu_tips).setVisibility(View.GONE);

        // Pushes the header down by half the status bar height; for example, a 48 px status bar
        // gives a 24 px top margin. New FrameLayout params are created only when the header has
        // none.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.findViewById(R.id.header_content).getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenBitmapUtil.getStatusBarHeight(getContext()) / 2;
            root.findViewById(R.id.header_content).setLayoutParams(params);
        } else {
            params.topMargin = ScreenBitmapUtil.getStatusBarHeight(getContext()) / 2;
        }

        root.findViewById(R.id.menu_feedback).setOnClickListener(this);
        root.findViewById(R.id.menu_rate).setOnClickListener(this);
        root.findViewById(R.id.menu_lucky_spin).setOnClickListener(this);
        root.findViewById(R.id.menu_invite).setOnClickListener(this);
        root.findViewById(R.id.add_coins).setOnClickListener(this);
        root.findViewById(R.id.menu_daily).setOnClickListener(this);
        root.findViewById(R.id.menu_policy).setOnClickListener(this);
        root.findViewById(R.id.menu_terms).setOnClickListener(this);
        root.findViewById(R.id.more_banner).setOnClickListener(this);

        primaryColor = root.getContext().getResources().getColor(R.color.primaryColor);
        blackColor = root.getContext().getResources().getColor(R.color.black);
        // Home (tab 0) starts highlighted, and that also makes selectedMenu non-null for
        // selectTab.
        selectedMenu = homeMenu;
        selectedMenu.setSelected(true);

        // Below API 23 the left compound drawable is tinted directly, so the item must have a left
        // icon or the array access fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            selectedMenu.getCompoundDrawables()[0].setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        // A signed-in user is shown at once; otherwise the layout's default header is left as
        // inflated.
        User user = AuthManager.getUser();
        if (user != null) {
            showUser(user);
        }
        // The banner starts hidden, and onResume decides whether to show it.
        moreBanner.setVisibility(View.GONE);
    }

    /**
     * Disabling the name and avatar stops them from receiving clicks, so the login dialog in
     * onClick can no longer open while a user is shown.
     */
    public void showUser(User user) {
        divider.setVisibility(View.VISIBLE);
        logoutMenu.setVisibility(View.VISIBLE);
        nameText.setBackgroundDrawable(null);
        nameText.setText(user.getDisplayName());
        nameText.setEnabled(false);
        avatar.setEnabled(false);
        TaskExecutor.Companion.executeNetwork(() -> loadAvatar(user), Priority.RUN_NOW);
    }

    /**
     * Reverses showUser: it hides logout, restores the sign-in text and icon, and re-enables the
     * name and avatar as the login trigger.
     */
    public void showLoggedOut() {
        divider.setVisibility(View.GONE);
        logoutMenu.setVisibility(View.GONE);
        avatar.setImageResource(R.drawable.ic_signin_avatar);
        nameText.setText(R.string.menu_login);
        nameText.setBackgroundResource(R.drawable.ripple_card);
        nameText.setEnabled(true);
        avatar.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while the fragment is detached; the cast assumes MainActivity is the
        // host.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            return;

        // Tab entries go through the Navigator and do not close the drawer here; every other entry
        // except the banner closes it after acting.
        switch (v.getId()) {
            case R.id.menu_home:
                navigator.navigateTo(0, null);
                break;
            case R.id.menu_gallery:
                navigator.navigateTo(2, null);
                break;
            case R.id.menu_my_work:
                navigator.navigateTo(1, null);
                break;
            case R.id.menu_purchased:
                navigator.navigateTo(3, null);
                break;
            case R.id.menu_lucky_spin:
                activity.launchClassForResult(TurntableActivity.class, true);
                getActivity().overridePendingTransition(R.anim.dialog_enter, 0);
                activity.closeDrawer();
                break;
            case R.id.menu_tips:
                activity.addSendFlag(64, false);
                activity.launchClassForResult(StitchActivity.class, true);
                activity.closeDrawer();
                break;
            case R.id.menu_rate:
                RateHelper.showRateDialog(activity);
                activity.closeDrawer();
                break;
            case R.id.menu_policy:
                SdkX.showPrivatePolicy(activity);
                activity.closeDrawer();
                break;
            case R.id.menu_feedback:
                // Adds a flag to the record state in AppSettings before the feedback screen opens.
                AppSettings.getRecordState().addFlags(4294967296L);
                SdkX.showFeedback();
                activity.closeDrawer();
                break;
            case R.id.menu_terms:
                SdkX.showTerms(activity);
                activity.closeDrawer();
                break;
            case R.id.menu_logout:
                activity.refreshAuth();
                activity.closeDrawer();
                break;
            case R.id.avatar:
            case R.id.name:
                showProfileDialog();
                activity.closeDrawer();
                break;
            case R.id.menu_invite:
                activity.launchClassForResult(InviteActivity.class, true);
                activity.closeDrawer();
                break;
            case R.id.add_coins:
                activity.launchClassForResult(CoinStoreActivity.class, true);
                activity.closeDrawer();
                break;
            case R.id.menu_daily:
                // The confirm dialog appears only when more than one day has passed since the last
                // sign date, the sign count is above 1 and the remote flag "daily_interruption" is
                // true (default false). For example, day 10 with sign date 8 gives 2 > 1, but sign
                // date 9 gives 1, which falls through to a reward dialog.
                if (AppSettings.getCurrentDay() - AppSettings.getSignDate().getValue() > 1 && AppSettings.getSignTimes().getValue() > 1 && EwConfigSDK.getBoolean("daily_interruption", false)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.setListener((MainActivity) getActivity());
                    confirmDialog.show();
                } else {
                    // The newer reward dialog is posted through MainHandler; the older one is
                    // shown directly with the activity as its listener.
                    if (AppSettings.newDailyRewardEnabled()) {
                        MainHandler.runOnMain(() -> showDailyRewardDialog(activity));
                    } else {
                        DailyRewardDialog2 dailyRewardDialog = new DailyRewardDialog2(activity);
                        dailyRewardDialog.setListener((MainActivity) getActivity());
                        dailyRewardDialog.show();
                    }
                }
                ((MainActivity) getActivity()).closeDrawer();
                break;
            case R.id.more_banner:
                // Opens the ad card with an empty parameter map and leaves the drawer open.
                SdkX.showAdCard(new HashMap<>());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupView.
        Item.COIN.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCoins();
        // The banner needs the remote "showAdCard" flag (default true) and an available ad card.
        boolean vis = EwConfigSDK.getBoolean("showAdCard", true) && SdkX.hasAdCard();
        // Only touch the banner when its current visibility differs from the wanted one
        if (vis == (moreBanner.getVisibility() == View.GONE)) {
            moreBanner.setVisibility(vis ? View.VISIBLE : View.GONE);
        }
    }

    public void updateCoins() {
        // Reads the current coin count directly and formats it with thousands separators.
        coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
    }

    /**
     * The old item is cleared and retinted before selectedMenu is reassigned, so the reassignment
     * has to come last.
     */
    private void selectMenu(TextView textView) {
        selectedMenu.setSelected(false);
        textView.setSelected(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            selectedMenu.getCompoundDrawables()[0].setColorFilter(blackColor, PorterDuff.Mode.SRC_IN);
            textView.getCompoundDrawables()[0].setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        selectedMenu = textView;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    private void showProfileDialog() {
        LoginDialog loginDialog = new LoginDialog(getContext());
        loginDialog.setListener((MainActivity) getActivity());
        loginDialog.show();
    }

    @Override
    public void onValueChange(Object value, Object oldValue, Object... params) {
        // The cast requires COIN to report an Integer value; the old value and extra params are
        // passed on unused.
        updateCoinCount((Integer) value, oldValue, params);
    }

    public void updateCoinCount(Integer i, Object o, Object... objects) {
        coinsText.setText(FormatUtils.formatThousands(i));
    }

    /**
     * Does nothing before setupView has run; any index other than 0 to 3 leaves the highlight
     * unchanged.
     */
    public void selectTab(int tab) {
        if (selectedMenu == null)
            return;
        switch (tab) {
            case 0:
                selectMenu(homeMenu);
                break;
            case 2:
                selectMenu(galleryMenu);
                break;
            case 1:
                selectMenu(myWorkMenu);
                break;
            case 3:
                selectMenu(purchasedMenu);
                break;
        }
    }

    /**
     * Indices follow the mapping used by onClick, which always passes null params.
     */
    public interface Navigator {
        void navigateTo(int tab, Bundle params);
    }
}
