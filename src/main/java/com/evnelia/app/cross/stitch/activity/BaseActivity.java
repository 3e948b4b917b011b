package com.evnelia.app.cross.stitch.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.base.AdLifecycleActivity;

import compat.WindowFlagHelper;

public class BaseActivity extends AdLifecycleActivity {
    protected Toolbar toolbar;
    protected boolean resumed = false;


    public int getLayoutId() {
        return 0;
    }

    protected boolean usesToolbar() {
        return true;
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    public void setupContent() {
    }

    public void bindViews() {
    }

    /**
     * This turns false as soon as finishing starts, not only after destroy.
     */
    public boolean isAlive() {
        return !isDestroyed() && !isFinishing();
    }

    protected boolean showsBackArrow() {
        return false;
    }

    protected boolean usesCloseIcon() {
        return false;
    }

    private void configureSystemBars() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Content draws behind the system bars. The bars are hidden and return only briefly on a
        // swipe.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.setAppearanceLightStatusBars(false);
        }

        // setNavigationBarContrastEnforced exists from API 29, and cutout modes from API 28.
        if (Build.VERSION.SDK_INT >= 29) {
            window.setNavigationBarContrastEnforced(false);
        }

        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            WindowFlagHelper.applyCutoutMode(params, 1);
            window.setAttributes(params);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setupTitle();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // When both are true, the back arrow is used instead of the close icon.
        if (showsBackArrow() || usesCloseIcon()) {
            updateNavigationIcon();
            toolbar.setNavigationOnClickListener(this::onToolbarNavigate);
        }
    }

    private void onToolbarNavigate(View v) {
        onBackPressed();
    }

    private void updateNavigationIcon() {
        Drawable indicator = ContextCompat.getDrawable(this,
                showsBackArrow() ? R.drawable.abc_ic_ab_back_material : R.drawable.abc_ic_clear_material);

        indicator.setColorFilter(getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(indicator);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This is ARGB with alpha 0x26, about 15% black. It shows behind content that is laid out
        // under the status bar.
        window.setStatusBarColor(0x26000000);


        // Subclasses rely on this order. The layout is set before views are looked up.
        // setupToolbar, which calls setupTitle once toolbar is assigned, runs before bindViews.
        // bindViews runs before setupContent, which uses the bound views.
        beforeContentView();
        // A layout id of 0, the default, leaves the content view unset.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }

        restoreState(savedInstanceState);

        if (usesToolbar()) {
            setupToolbar();
        }

        bindViews();
        setupContent();
        configureSystemBars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void beforeContentView() {
    }

    public void setupTitle() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

    }
}
