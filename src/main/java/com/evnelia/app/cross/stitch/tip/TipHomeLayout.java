/*
 * Lays a one-step tutorial over the content of a frame layout. setShowingTips(true) builds a
 * dimming TipMaskView, an arrow image, a message and a skip link. showTipOnFirstChild then cuts a
 * circular highlight over the first attached item of free_recycler_view and fades the overlay in,
 * so setShowingTips(true) must come first. While showingTips is set, every touch is kept from the
 * children: a gesture starting on the skip link is relayed to it, and a press and release inside
 * the highlight confirms the tip, and either way ends in hideTips and a TutorialListener callback.
 */
package com.evnelia.app.cross.stitch.tip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;

public class TipHomeLayout extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private TipMaskView maskView;
    private TextView messageView;
    private ImageView arrowView;
    private boolean showingTips;
    /**
     * Only step 1 exists: showTipOnFirstChild sets it, and onTouchEvent handles mask touches just
     * in that step.
     */
    private int tipStep;
    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture, so MOVE and UP still go to the
     * skip link after the finger leaves it.
     */
    public boolean skipTouched;
    private TextView skipView;
    public TutorialListener tutorialListener;
    /**
     * Stays false until the highlight is placed; touches before that are consumed with no effect.
     */
    private boolean tipStarted;

    public TipHomeLayout(Context context) {
        this(context, null);
    }

    public TipHomeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipHomeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false while no skip view exists; for other events than DOWN it just returns the
     * stored result.
     */
    private boolean isSkipTouched(MotionEvent event) {
        if (skipView != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isPointInside(skipView, event)) {
                    skipTouched = true;
                } else {
                    skipTouched = false;
                }
            }
            return skipTouched;
        }
        return false;
    }

    /**
     * Set when a gesture starts inside the highlight and cleared once it moves out. It is not
     * restored on moving back in, so a drag out and in again does not confirm.
     */
    boolean pressedInsideMask;
    /**
     * When true, the update listener fades the whole mask instead of the highlight.
     */
    boolean maskFadeOut = false;
    /**
     * A tip counts as confirmed only when both the down and the up fall inside the highlight. The
     * views are removed before onTipConfirmed and then onTipDismissed are called.
     */
    private void handleMaskTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (maskView.isInsideHighlight(event.getX(), event.getY())) {
                    pressedInsideMask = true;
                } else {
                    pressedInsideMask = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!maskView.isInsideHighlight(event.getX(), event.getY())) {
                    if (pressedInsideMask) {
                        pressedInsideMask = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (maskView.isInsideHighlight(event.getX(), event.getY())) {
                    if (pressedInsideMask) {
                        hideTips();
                        if (tutorialListener != null) {
                            tutorialListener.onTipConfirmed();
                            tutorialListener.onTipDismissed();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reached through the skip view's click listener, which fires from the events onTouchEvent
     * relays; only onTipSkipped is called.
     */
    private void onSkipClicked(View v) {
        hideTips();
        if (tutorialListener != null) {
            tutorialListener.onTipSkipped();
        }
    }

    /**
     * Puts the arrow across the highlight's bottom edge, the message below and to the right of it,
     * and the skip link below the message with the two right edges aligned. With a boundary
     * centerX of 300 and bottom of 500, margin51 of 150 px and an 80 px arrow, the arrow lands at
     * (150, 460).
     */
    private void layoutSkipViews() {
        int margin10 = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        int margin51 = getResources().getDimensionPixelSize(R.dimen.dimen_51dp);
        Rect boundaryRect = maskView.getBoundaryRect();
        arrowView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        messageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        skipView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        arrowView.setTranslationX(boundaryRect.centerX() - margin51);
        arrowView.setTranslationY(boundaryRect.bottom - arrowView.getMeasuredHeight() / 2);
        messageView.setTranslationX(arrowView.getTranslationX() + getResources().getDimensionPixelSize(R.dimen.dimen_24dp));
        messageView.setTranslationY(arrowView.getTranslationY() + arrowView.getMeasuredHeight() + margin10);
        // The skip link is moved through its margins rather than translation, so its getLeft and
        // getTop match where it is drawn, which isPointInside relies on.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) skipView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = (int) messageView.getTranslationX() + messageView.getMeasuredWidth() - skipView.getMeasuredWidth();
            layoutParams.topMargin = (int) messageView.getTranslationY() + messageView.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
            skipView.requestLayout();
        }
    }

    /**
     * Clearing showingTips lets touches reach the children again; the removed views stay
     * referenced, and a later setShowingTips(true) builds new ones.
     */
    public void hideTips() {
        showingTips = false;
        Drawable drawable = arrowView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        this.removeView(arrowView);
        this.removeView(messageView);
        this.removeView(maskView);
        this.removeView(skipView);
    }

    /**
     * Compares the event, in this layout's coordinates, with v's bounds in its parent, edges
     * included, which holds for direct children such as the skip link.
     */
    public boolean isPointInside(View v, MotionEvent event) {
        float left = v.getLeft();
        float top = v.getTop();
        float right = left + v.getWidth();
        float bottom = top + v.getHeight();
        return !(event.getX() < left) && !(event.getX() > right) && !(event.getY() < top) && !(event.getY() > bottom);

    }

    /**
     * Runs 1 to 0 over 200 ms when showing and 0 to 1 otherwise; onAnimationUpdate turns the value
     * into alpha.
     */
    public void animateHighlight(boolean show) {
        ValueAnimator animator = ValueAnimator.ofFloat(show ? 1 : 0, show ? 0 : 1).setDuration(200);
        animator.addUpdateListener(this);
        animator.start();
    }

    /**
     * Retries every 200 ms until the list exists and has an attached child; getChildAt(0) is the
     * first attached child, not necessarily adapter position 0.
     */
    public void showTipOnFirstChild() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.free_recycler_view);
        View targetView = null;
        if (recyclerView != null) {
            targetView = recyclerView.getLayoutManager().getChildAt(0);
        }
        if (targetView == null) {
            postDelayed(this::showTipOnFirstChild, 200);
            return;
        }
        tipStep = 1;
        maskView.setCircleMode(true);
        int targetLeft = targetView.getLeft();
        int targetTop = targetView.getTop();
        // Adds each ancestor's left and top up to this layout to turn the child's position into
        // this layout's coordinates. The walk only ends if the child is a descendant of this
        // layout.
        View view = (View) targetView.getParent();
        while (view != this) {
            targetLeft += view.getLeft();
            targetTop += view.getTop();
            view = (View) view.getParent();
        }
        // The radius is 45% of the shorter side in integer math: a 200 by 240 child gives radius
        // 90 and a 180 by 180 square around its center.
        int radius = Math.min(targetView.getHeight(), targetView.getWidth()) * 9 / 20;
        int centerY = targetTop + targetView.getHeight() / 2;
        int centerX = targetLeft + targetView.getWidth() / 2;
        Rect rect = new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        maskView.clearHighlights();
        maskView.addHighlight(rect);
        maskView.invalidate();
        animateHighlight(true);
        tipStarted = true;
        messageView.setText(R.string.tip_home_msg);
        messageView.setVisibility(VISIBLE);
        arrowView.setVisibility(VISIBLE);
        arrowView.setImageResource(R.drawable.click);
        ((AnimationDrawable) arrowView.getDrawable()).start();
        layoutSkipViews();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // At the midpoint of a show animation the value is 0.5: the highlight alpha becomes 89 of
        // 179, and a visible arrow or message gets alpha 0.5.
        float fraction = (float) animation.getAnimatedValue();
        if (maskFadeOut) {
            maskView.setAlpha(1 - fraction);
        } else {
            maskView.setHighlightAlpha(fraction);
        }
        if (arrowView.getVisibility() == VISIBLE) {
            arrowView.setAlpha(1 - fraction);
        }
        if (messageView.getVisibility() == VISIBLE) {
            messageView.setAlpha(1 - fraction);
        }

    }

    /**
     * While tips show, every gesture is taken from the children, the skip link included, so
     * onTouchEvent relays skip touches by hand.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return showingTips || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showingTips) {
            return super.onTouchEvent(event);
        }
        if (isSkipTouched(event)) {
            // The copy is shifted into the skip link's own coordinates and recycled after
            // dispatch; the original event is left to the caller.
            MotionEvent skipEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX() - skipView.getLeft(), event.getY() - skipView.getTop(), event.getMetaState());
            skipView.dispatchTouchEvent(skipEvent);
            skipEvent.recycle();
            return true;
        }
        if (tipStarted) {
            if (tipStep == 1) {
                handleMaskTouch(event);
            }
        }
        // Returning true keeps the whole gesture here, so MOVE and UP arrive even for touches
        // outside the highlight.
        return true;
    }

    /**
     * Passing false only clears the flag, and the views stay until hideTips. Passing true adds the
     * mask, arrow, message and skip link in that order, so the skip link draws on top. The arrow
     * and message stay hidden until showTipOnFirstChild.
     */
    public void setShowingTips(boolean showingTips) {
        this.showingTips = showingTips;
        if (showingTips) {
            maskView = new TipMaskView(this.getContext());
            maskView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            messageView = new TextView(this.getContext());
            // -0x1 is 0xFFFFFFFF, opaque white.
            messageView.setTextColor(-0x1);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.dimen_14sp));
            messageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            arrowView = new ImageView(this.getContext());
            arrowView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            arrowView.setVisibility(INVISIBLE);
            messageView.setVisibility(INVISIBLE);

            super.addView(maskView);
            super.addView(arrowView);
            super.addView(messageView);

            skipView = new TextView(this.getContext());
            skipView.setText(R.string.tip_skip);
            skipView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dimen_8dp));
            Drawable skipDrawable = this.getResources().getDrawable(R.drawable.ic_skip);
            skipDrawable.setBounds(0, 0, skipDrawable.getMinimumWidth(), skipDrawable.getMinimumHeight());
            skipDrawable.setColorFilter(0xFFFA337F, PorterDuff.Mode.SRC_IN);
            skipView.setCompoundDrawables(null, null, skipDrawable, null);
            skipView.setGravity(Gravity.CENTER);
            // setFlags replaces every paint flag, so anti-aliasing must be turned on again on the
            // next line.
            skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            skipView.getPaint().setAntiAlias(true);
            skipView.setTextColor(0xFFFA337F);
            skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_14sp));
            int paddingV = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
            skipView.setPadding(paddingV * 2, paddingV, paddingV * 2, paddingV);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dimen_70dp));
            skipView.setLayoutParams(lp);
            super.addView(skipView);
            skipView.setClickable(true);
            skipView.setOnClickListener(this::onSkipClicked);
        }
    }

    public void setTutorialListener(TutorialListener tutorialListener) {
        this.tutorialListener = tutorialListener;
    }

    /**
     * Confirming calls onTipConfirmed then onTipDismissed, and skipping calls only onTipSkipped;
     * both happen after hideTips.
     */
    public interface TutorialListener {
        void onTipSkipped();

        void onTipConfirmed();

        void onTipDismissed();
    }
}
