/*
 * Slides a CoordinatorLayout child down out of sight once a vertical nested scroll goes past its
 * height, and back up when the scroll turns the other way. onNestedPreScroll sums the scroll
 * distance since the last change of direction and calls hide or show. shown records the target
 * state, so repeated scroll events start only one animation. A cancelled hide starts a show and
 * vice versa, so cancelling on a direction change sends the view the other way.
 */
package com.evnelia.app.cross.stitch.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class FooterBehavior extends CoordinatorLayout.Behavior<View> {
    
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Signed sum of dy since the last direction change, positive for dy > 0.
     */
    private int scrollOffset;
    /**
     * True from the start of a show until the next hide; onNestedPreScroll checks it so the same
     * animation is not started twice.
     */
    boolean shown = true;

    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted, so only those produce pre-scroll calls here.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
    
    static void hideOnCancel(FooterBehavior behavior, View view) {
        behavior.hide(view);
    }
    
    static void showOnCancel(FooterBehavior behavior, View view) {
        behavior.show(view);
    }
    
    private void hide(View view) {
        shown = false;
        // Moves the view down by its own height over 500 ms. It becomes INVISIBLE only when this
        // animation ends, which the show branch of onNestedPreScroll waits for.
        ViewPropertyAnimator animator = view.animate().translationY(view.getHeight()).setInterpolator(interpolator).setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                FooterBehavior.showOnCancel(FooterBehavior.this, view);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animator.start();
    }
    
    private void show(View view) {
        shown = true;
        ViewPropertyAnimator animator = view.animate().translationY(0).setInterpolator(interpolator).setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Made visible at the start so the view slides in rather than appearing at the
                // end.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                FooterBehavior.hideOnCancel(FooterBehavior.this, view);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // A direction change cancels the running animation and restarts the count from zero. With
        // a 120 px child, dy of 50, 50, 50 reaches 150 and hides it. A following dy of −10 resets
        // and leaves −10; if the hide has already ended, the view is INVISIBLE and show runs.
        if ((dy > 0 && scrollOffset < 0) || (dy < 0 && scrollOffset > 0)) {
            child.animate().cancel();
            scrollOffset = 0;
        }
        scrollOffset += dy;
        if (scrollOffset > child.getHeight() && child.getVisibility() == View.VISIBLE) {
            if (shown) {
                hide(child);
            }
        } else if (scrollOffset < 0 && child.getVisibility() == View.INVISIBLE &&
                !shown) {
            show(child);
        }
    }
}
