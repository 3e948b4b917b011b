/*
 * Provides a dialog drawn as a full-size translucent overlay inside a given `FrameLayout` instead
 * of a separate window. `show()` adds the overlay to the container and fades it in, then tells the
 * show listeners. `dismiss()` fades it out, tells the dismiss listeners and removes it. `setView`
 * places one centred content view, and a touch-down outside that view dismisses the overlay.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import android.animation.AnimatorListenerAdapter;

public class CustomDialogView extends FrameLayout implements DialogInterface {

    /**
     * The parent that `show()` adds this overlay to and `dismiss()` removes it from.
     */
    private FrameLayout container;
    private View contentView;
    /**
     * Listener sets are `HashSet`s, so adding the same listener twice keeps one entry and the
     * calling order is unspecified.
     */
    private Set dismissListeners;
    private Set showListeners;
    // Set while the fade-out runs: the view stays in its container until the fade ends, and
    // takes no more dismissals or touches until then.
    private boolean dismissing;

    public CustomDialogView(Context context, FrameLayout container) {
        super(context, null, 0);
        this.container = container;
        init();
    }

    private void init() {
        // Matching the parent's size lets the overlay cover the container and catch taps outside
        // the content.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setId(R.id.custom_dialog_view);
        // The colour is ARGB: black at alpha 0xaa, about two-thirds opaque, dimming what lies
        // beneath.
        setBackgroundColor(0xaa000000);
        dismissListeners = new HashSet();
        showListeners = new HashSet();
    }


    @Override
    public void cancel() {

    }

    public void addOnDismissListener(OnDismissListener onDismissListener) {
        dismissListeners.add(onDismissListener);
    }

    @Override
    public void dismiss() {
        // A second call during the fade returns at once, so listeners run and removal happens once
        // per dismissal.
        if (dismissing) {
            return;
        }
        dismissing = true;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners run before removal, while the overlay is still attached.
                Iterator iterator = dismissListeners.iterator();
                while (iterator.hasNext()) {
                    OnDismissListener listener = (OnDismissListener) iterator.next();
                    listener.onDismiss(CustomDialogView.this);
                }
                try {
                    // Any exception from removal is printed and does not propagate.
                    container.removeView(CustomDialogView.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        alpha.start();
    }

    public void addOnShowListener(OnShowListener onShowListener) {
        showListeners.add(onShowListener);
    }

    /**
     * Event coordinates are relative to this overlay, and `v`'s bounds are relative to its parent.
     * These agree when `v` is a direct child, as the content view is. For example, with left 30
     * and width 300, x from 30 to 330 inclusive counts as inside.
     */
    public boolean isInside(View v, MotionEvent e) {
        int left, top;
        left = v.getLeft();
        top = v.getTop();
        if (e.getX() < left) return false;
        if (e.getX() > left + v.getWidth()) return false;
        if (e.getY() < top) return false;
        if (e.getY() > top + v.getHeight()) return false;
        return true;
    }

    public CustomDialogView show() {
        // `addView` throws if the overlay already has a parent, so `show()` must not be called
        // again before removal.
        container.addView(this);
        // Resetting the flag lets an overlay be shown again after an earlier dismissal.
        dismissing = false;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        alpha.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                Iterator iterator = showListeners.iterator();
                while (iterator.hasNext()) {
                    OnShowListener listener = (OnShowListener) iterator.next();
                    listener.onShow(CustomDialogView.this);
                }
                super.onAnimationEnd(animation);
            }
        });
        alpha.start();
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During the fade-out, every touch is taken from the children, so the buttons cannot fire.
        return dismissing || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !dismissing) {
            // Needs `setView` to have run first, since `contentView` is otherwise null.
            if (!isInside(contentView, event)) {
                dismiss();
                return true;
            }
        }
        super.onTouchEvent(event);
        // Always returns true, so touches never pass through to views under the overlay.
        return true;
    }

    public void setView(View view) {
        // The content is 300dp wide, wraps its height and is centred, with a top margin of the
        // status-bar height.
        LayoutParams lp =
                new LayoutParams((int) getResources().getDimensionPixelSize(R.dimen.dimen_300dp), LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        lp.setMargins(0, ScreenBitmapUtil.getStatusBarHeight(getContext()), 0, 0);
        view.setLayoutParams(lp);
        contentView = view;
        view.setBackgroundResource(R.drawable.dialog_bg);
        addView(view);
    }

}
