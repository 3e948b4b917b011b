/*
 * Runs the navigation drawer's content: it binds the menu rows, the signed-in user's name and
 * avatar, and the coin balance, and turns taps into fragment switches, activity launches, dialogs
 * or SDK screens. initData must run on the layout from initView before anything else, because
 * every other method reads the views it stores there. Switching main fragments goes out through
 * ChangeFragmentListener, and selectedFragment moves the highlight when told which index is
 * showing, so setListener must be called before a main menu row is tapped. The coin count is
 * refreshed in onResume and also pushed by Item.COIN, which this fragment listens to from initData
 * until onDestroy.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.CoinStoreActivity;
import com.evnelia.app.cross.stitch.activity.InviteActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.activity.StitchActivity;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;
import com.evnelia.app.cross.stitch.bean.User;
import com.evnelia.app.cross.stitch.dialog.DailyInterruptionDialog;
import com.evnelia.app.cross.stitch.dialog.DailyReward2Dialog;
import com.evnelia.app.cross.stitch.dialog.DailyRewardDialog;
import com.evnelia.app.cross.stitch.dialog.LoginDialog;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.helper.RateHelper;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.util.AppUtil;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.img_loader.thread.ThreadPoolHelper;
import com.ixtafen.notifier.OnValueChangeListener;
import com.ixtafen.sdkx_java.SdkX;
import com.ixtafen.util.MemoryHandler;

import java.util.HashMap;

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener, OnValueChangeListener<Integer> {
    private TextView homeView;
    private TextView galleryView;
    private TextView purchasedView;
    private TextView myWorkView;
    private View logoutView;
    private View dividerView;
    private TextView nameView;
    private TextView coinsText;

    /**
     * The row currently marked selected. initData sets it to homeView, so after that it is never
     * null, and selectedFragment treats null as a sign that the views are not bound yet.
     */
    private TextView selectedMenuItem;
    /**
     * Both colors are read in initData and used only below API 23 (Build.VERSION_CODES.M), where
     * the row icons are tinted by hand.
     */
    private int selectedColor;
    private int unselectedColor;

    private ImageView avatarView;
    private View moreBanner;
    private TextView tipsView;
    private ChangeFragmentListener mListener;

    /**
     * Moves the selected state from the previous row to textView. Below API 23 the left compound
     * drawable (index 0) of each row is tinted with SRC_IN, primaryColor for the new row and black
     * for the old one, so every row passed here needs a left drawable. Passing the row that is
     * already selected clears it and then sets it again, so it stays selected.
     */
    private void onSelectedMenu(TextView textView) {
        selectedMenuItem.setSelected(false);
        textView.setSelected(true);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            selectedMenuItem.getCompoundDrawables()[0].setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
            textView.getCompoundDrawables()[0].setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        }

        selectedMenuItem = textView;
    }

    private void showLoginDialog() {
        LoginDialog loginDialog=new LoginDialog(getContext());
        // The host activity must be a MainActivity, because the cast fails with a
        // ClassCastException for any other activity.
        loginDialog.setListener((MainActivity) getActivity());
        loginDialog.show();
    }

    @Override
    public void initData(View view) {
        homeView = view.findViewById(R.id.menu_home);
        galleryView = view.findViewById(R.id.menu_gallery);
        purchasedView = view.findViewById(R.id.menu_purchased);
        myWorkView = view.findViewById(R.id.menu_my_work);
        tipsView = view.findViewById(R.id.menu_tips);
        logoutView = view.findViewById(R.id.menu_logout);
        dividerView = view.findViewById(R.id.divider);
        avatarView = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.name);
        coinsText = view.findViewById(R.id.coins);
        moreBanner = view.findViewById(R.id.more_banner);

        homeView.setOnClickListener(this);
        galleryView.setOnClickListener(this);
        purchasedView.setOnClickListener(this);
        myWorkView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        // Paired with removeListener in onDestroy. Each change in the coin count reaches
        // onValueChange, which rewrites coinsText.
        Item.COIN.addListener(this);

        // The lucky spin row's visibility is decided once, when the views are bound. The daily row
        // is always shown, and the tips row is hidden when the video tutorial setting is true.
        view.findViewById(R.id.menu_lucky_spin).setVisibility(AppSettings.luckySpinEnabled()? View.VISIBLE : View.GONE);
        view.findViewById(R.id.menu_daily).setVisibility(View.VISIBLE);
        if(AppSettings.getVideoTutorial().getValue()) {
            view.findViewById(R.id.menu_tips).setVisibility(View.GONE);
        }

        // Pushes the header down by half the status bar height. For example, a 48 px status bar
        // gives a 24 px top margin. The cast requires the header's layout params to be FrameLayout
        // params; when there are none, new MATCH_PARENT by WRAP_CONTENT params are created and
        // attached.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.header_content).getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = AppUtil.getStatusBarHeight(getContext())/2;
            view.findViewById(R.id.header_content).setLayoutParams(layoutParams);
        } else {
            layoutParams.topMargin = AppUtil.getStatusBarHeight(getContext())/2;
        }

        view.findViewById(R.id.menu_feedback).setOnClickListener(this);
        view.findViewById(R.id.menu_rate).setOnClickListener(this);
        view.findViewById(R.id.menu_lucky_spin).setOnClickListener(this);
        view.findViewById(R.id.menu_invite).setOnClickListener(this);
        view.findViewById(R.id.add_coins).setOnClickListener(this);
        view.findViewById(R.id.menu_daily).setOnClickListener(this);
        view.findViewById(R.id.menu_policy).setOnClickListener(this);
        view.findViewById(R.id.menu_terms).setOnClickListener(this);
        view.findViewById(R.id.more_banner).setOnClickListener(this);

        final Resources resources = view.getContext().getResources();
        selectedColor = resources.getColor(R.color.primaryColor);
        unselectedColor = resources.getColor(R.color.black);
        // Home starts out highlighted, which matches fragment index 0.
        selectedMenuItem = homeView;
        selectedMenuItem.setSelected(true);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            selectedMenuItem.getCompoundDrawables()[0].setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        }

        // If a user is already signed in when the views are bound, the signed-in header is shown
        // at once.
        User user = AuthManager.getUser();
        if(user != null) {
            onLogin(user);
        }
        // The banner starts hidden, and onResume decides whether to show it.
        moreBanner.setVisibility(View.GONE);
    }

    @Override
    public View initView() {
        return mInflater.inflate(R.layout.fragment_left_menu, null);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive while the fragment has no activity are ignored.
        MainActivity mainActivity = (MainActivity) getActivity();
        if(mainActivity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.menu_invite:
                mainActivity.launchClass(InviteActivity.class, true);
                mainActivity.closeDrawer();
                break;
            // Fragment indexes are 0 for home, 1 for my work, 2 for gallery and 3 for purchased,
            // the same mapping that selectedFragment uses. These four rows do not close the drawer
            // here.
            case R.id.menu_home:
                mListener.onChangeToFragment(0, null);
                break;
            case R.id.avatar:
            case R.id.name:
                showLoginDialog();
                mainActivity.closeDrawer();
                break;
            case R.id.menu_logout:
                mainActivity.refreshAuth();
                mainActivity.closeDrawer();
                break;
            case R.id.menu_gallery:
                mListener.onChangeToFragment(2, null);
                break;
            case R.id.menu_purchased:
                mListener.onChangeToFragment(3, null);
                break;
            case R.id.menu_my_work:
                mListener.onChangeToFragment(1, null);
                break;
            case R.id.menu_rate:
                RateHelper.showRateDialog(mainActivity);
                mainActivity.closeDrawer();
                break;
            case R.id.add_coins:
                mainActivity.launchClass(CoinStoreActivity.class, true);
                mainActivity.closeDrawer();
                break;
            case R.id.menu_daily: {
                // Show the interruption dialog only when a streak of more than one day was broken
                if(AppSettings.getCurrentDay() - AppSettings.getSignDate().getValue() > 1
                        && AppSettings.getSignTimes().getValue() > 1
                        && EwConfigSDK.getBoolean("daily_interruption", false)) {
                    // Worked case: current day 10, last sign date 7 and 3 sign times give a gap of
                    // 3, which is more than 1, with more than 1 sign time, so the interruption
                    // dialog opens if the remote flag is on. A gap of 1, meaning the user signed
                    // yesterday, falls through to the normal daily dialog.
                    DailyInterruptionDialog dailyRewardDialog = new DailyInterruptionDialog(mainActivity);
                    dailyRewardDialog.setListener((MainActivity) getActivity());
                    dailyRewardDialog.show();
                } else {
                    // Which daily dialog opens depends on AppSettings.newDailyRewardEnabled. The drawer
                    // is closed in every branch.
                    if(AppSettings.newDailyRewardEnabled()) {
                        // The new dialog is passed to MemoryHandler.post rather than shown inside
                        // this click handler. The lambda returns null to satisfy the return type
                        // that post expects.
                        MemoryHandler.post(() -> {
                            new DailyReward2Dialog(mainActivity).show();
                            return null;
                        });
                    } else {
                        DailyRewardDialog dailyRewardDialog = new DailyRewardDialog(mainActivity);
                        dailyRewardDialog.show();
                    }
                }
                ((MainActivity)getActivity()).closeDrawer();
                break;
            }

            case R.id.menu_feedback:
                // Sets a bit in the recorded state flags before the SDK feedback screen opens.
                AppSettings.getRecordState().addFlags(0x100000000L);
                SdkX.showFeedback();
                mainActivity.closeDrawer();
                break;
            case R.id.menu_policy:
                SdkX.showPrivatePolicy(mainActivity);
                mainActivity.closeDrawer();
                break;
            case R.id.menu_terms:
                SdkX.showTerms(mainActivity);
                mainActivity.closeDrawer();
                break;
            case R.id.menu_lucky_spin: {
                mainActivity.launchClass(TurntableActivity.class, true);
                // Called right after the launch, so the new activity enters with dialog_enter and
                // the drawer's activity has no exit animation.
                getActivity().overridePendingTransition(R.anim.dialog_enter, 0);
                mainActivity.closeDrawer();
                break;
            }
            case R.id.menu_tips: {
                // The send flag is added before the launch so that it goes along with the
                // StitchActivity start.
                mainActivity.addSendFlag(64, false);
                mainActivity.launchClass(StitchActivity.class, true);
                mainActivity.closeDrawer();
                break;
            }

            case R.id.more_banner: {
                // Opens the SDK ad card with an empty parameter map.
                SdkX.showAdCard(new HashMap<>());
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops coin updates from writing into the views of a destroyed fragment.
        Item.COIN.removeListener(this);
    }

    /**
     * Switches the header to the signed-in state. Name and avatar are disabled so tapping them no
     * longer opens the login dialog. The avatar is fetched on the thread pool at RUN_NOW priority
     * and skipped when the fragment has no context. String.valueOf turns a null photo URL into the
     * text "null". The image is set through avatarView.post so it is applied on the UI thread, and
     * exceptions are printed while the current avatar stays.
     */
    public void onLogin(User user) {
        dividerView.setVisibility(View.VISIBLE);
        logoutView.setVisibility(View.VISIBLE);
        nameView.setBackgroundDrawable(null);
        nameView.setText(user.getDisplayName());
        nameView.setEnabled(false);
        avatarView.setEnabled(false);

        ThreadPoolHelper.Companion.executeTask(() -> {
            final Context context = getContext();
            if(context == null) {
                return;
            }
            try {
                Bitmap bitmap = AppUtil.returnBitMap(String.valueOf(user.getPhotoUrl()));
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                circularBitmapDrawable.setCircular(true);
                if(bitmap != null) {
                    avatarView.post(() -> avatarView.setImageDrawable(circularBitmapDrawable));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, Priority.RUN_NOW);

    }

    /**
     * Undoes onLogin by hiding the logout row and divider, restoring the sign-in avatar and text,
     * and enabling both views again so a tap opens the login dialog.
     */
    public void onLogout() {
        dividerView.setVisibility(View.GONE);
        logoutView.setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.ic_signin_avatar);
        nameView.setText(R.string.menu_login);
        nameView.setBackgroundResource(R.drawable.ripple_card);
        nameView.setEnabled(true);
        avatarView.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdateCoins();

        // The banner changes only when its wanted state differs from its current one. With canShow
        // true and the banner GONE, both sides of the comparison are false, so it becomes VISIBLE.
        // With canShow true and the banner already VISIBLE, the sides differ and nothing is done.
        boolean canShow = EwConfigSDK.getBoolean("showAdCard", true) && SdkX.hasAdCard();
        if(!canShow == (moreBanner.getVisibility() != View.GONE)) {
            moreBanner.setVisibility(canShow? View.VISIBLE : View.GONE);
        }
    }

    public void onUpdateCoins() {
        // Reads the count directly from Item.COIN and formats it with the same formatter that
        // onValueChange uses.
        coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
    }

    /**
     * Does nothing before initData has bound the views. An index outside 0 to 3 leaves the
     * highlight where it is.
     */
    public void selectedFragment(int mSelectedFragment) {
        if(selectedMenuItem == null) {
            return;
        }
        switch (mSelectedFragment) {
            case 0:
                onSelectedMenu(homeView);
                break;
            case 1:
                onSelectedMenu(myWorkView);
                break;
            case 2:
                onSelectedMenu(galleryView);
                break;
            case 3:
                onSelectedMenu(purchasedView);
                break;
        }
    }

    public void setListener(ChangeFragmentListener changeFragmentListener) {
        mListener = changeFragmentListener;
    }

    @Override
    public void onValueChange(Integer value, @NonNull Object sender, @NonNull Object... args) {
        // value is the new coin count. sender and args are not used.
        coinsText.setText(FormatUtils.formatThousands(value));
    }

    /**
     * index follows the mapping in onClick: 0 home, 1 my work, 2 gallery, 3 purchased. This
     * fragment always passes null extras.
     */
    public interface ChangeFragmentListener {
        void onChangeToFragment(int index, Bundle extras);
    }
}
