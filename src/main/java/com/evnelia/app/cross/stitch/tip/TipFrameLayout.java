package com.evnelia.app.cross.stitch.tip;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.view.ColorBallView;
import com.evnelia.app.cross.stitch.view.ColorRecyclerView;
import com.evnelia.app.cross.stitch.view.CrossStitchView;

import java.util.List;
import java.util.Set;

import android.animation.AnimatorListenerAdapter;

public class TipFrameLayout extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private boolean showingTips;
    private TipMaskView tipMask;
    private boolean tipActive;
    private int tipStep;
    private ImageView tipImage;
    private TextView tipText;
    private CrossStitchView crossStitchView;
    private Handler tipHandler;
    private TextView skipButton;
    public boolean touchInsideTip;
    private TipListener tipListener;
    private int offsetY;
    private int offsetX;
    private int leftOffset;
    private int topOffset;
    private int gap;
    private float pinchCenterX, pinchCenterY;
    private long[] touchTimes = new long[2];
    private double pinchDistance;
    public boolean skipPressed;
    private ValueAnimator moveAnimator;
    private Point moveOffset;

    boolean fadingOut = false;
    private boolean moveInterrupted = false;

    public TipFrameLayout(Context context) {
        this(context, null);
    }

    public TipFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean handleSkipTouch(MotionEvent ev) {
        if (skipButton != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (isPointInView(skipButton, ev)) {
                    skipPressed = true;
                } else {
                    skipPressed = false;
                }
            }
            return skipPressed;
        }
        return false;
    }

    private void handlePinchTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pinchDistance = 0;
            if (tipMask.isInsideHighlight(ev.getX(), ev.getY())) {
                System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.length - 1);
                touchTimes[touchTimes.length - 1] = SystemClock.uptimeMillis();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (tipMask.isInsideHighlight(ev.getX(), ev.getY())) {
                System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.length - 1);
                touchTimes[touchTimes.length - 1] = SystemClock.uptimeMillis();
                if (touchTimes[0] >= SystemClock.uptimeMillis() - 200) {
                    tipActive = false;
                    fadingOut = true;
                    animateTipVisibility(false);
                    crossStitchView.zoomAt(pinchCenterX, pinchCenterY);
                    tipHandler.sendEmptyMessageDelayed(22, 200);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (ev.getPointerCount() > 1) {
                float dx = ev.getX(0) - ev.getX(1);
                float dy = ev.getY(0) - ev.getY(1);
                double dist = Math.sqrt(dx * dx + dy * dy);
                if (pinchDistance == 0) {
                    float cx = (ev.getX(0) + ev.getX(1)) / 2;
                    float cy = (ev.getY(0) + ev.getY(1)) / 2;
                    if (tipMask.isInsideHighlight(cx, cy)) {
                        pinchDistance = dist;
                    }
                } else {
                    if (dist > pinchDistance * 2) {
                        tipActive = false;
                        fadingOut = true;
                        animateTipVisibility(false);
                        crossStitchView.zoomAt(pinchCenterX, pinchCenterY);
                        tipHandler.sendEmptyMessageDelayed(22, 200);
                    }
                }
            }
        }
    }

    private boolean isTouchInsideTip(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchInsideTip = tipMask.isInsideHighlight(ev.getX(), ev.getY());
        }
        return touchInsideTip;
    }

    private void onFadeInUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        tipMask.setAlpha(v);
        tipText.setAlpha(v);
        tipImage.setAlpha(v);
    }

    private void handleSkipClick(View v) {
        if (tipListener != null) {
            tipListener.onSkipRequested();
        }
    }

    private void positionTipBelowMask() {
        tipText.measure(0, 0);
        Point point = tipMask.calcTipPosition(tipText.getMeasuredWidth(), tipText.getMeasuredHeight());
        tipText.setTranslationX(point.x);
        tipText.setTranslationY(point.y);
        tipImage.setVisibility(VISIBLE);
        tipImage.requestLayout();
    }

    private void centerTipText() {
        tipText.measure(0, 0);
        tipText.setTranslationX(getWidth() / 2 - tipText.getMeasuredWidth() / 2);
        tipText.setTranslationY(getHeight() / 2 - tipText.getMeasuredHeight() / 2);
    }

    private void positionStep1Views() {
        Point point = tipMask.getCenter();
        tipImage.measure(0, 0);
        tipText.measure(0, 0);
        tipImage.setTranslationX(point.x - getResources().getDimensionPixelSize(R.dimen.dimen_24dp));
        tipImage.setTranslationY(point.y - getResources().getDimensionPixelSize(R.dimen.dimen_40dp));
        tipText.setTranslationX(getWidth() / 2 - tipText.getMeasuredWidth() / 2);
        tipText.setTranslationY(tipImage.getTranslationY() + tipImage.getMeasuredHeight() + gap);
    }

    private void positionTipBesideTarget() {
        Point point = tipMask.getCenter();
        tipImage.measure(0, 0);
        tipText.measure(0, 0);
        tipImage.setTranslationX(point.x - offsetX);
        tipImage.setTranslationY(point.y - offsetY);
        tipText.setTranslationX(tipImage.getTranslationX() + tipImage.getMeasuredWidth() + gap);
        tipText.setTranslationY(tipImage.getTranslationY() + tipImage.getMeasuredHeight() / 2 - tipText.getMeasuredHeight() / 2);
    }

    private void positionStep3Views() {
        Point point = tipMask.getCenter();
        tipText.measure(0, 0);
        tipImage.setTranslationX(point.x - offsetX);
        tipImage.setTranslationY(point.y - offsetY);
        tipText.setTranslationX(tipImage.getTranslationX() + tipImage.getMeasuredWidth() / 2 - tipText.getMeasuredWidth() / 2);
        tipText.setTranslationY(tipImage.getTranslationY() + tipImage.getMeasuredHeight() + gap);
    }

    private void positionStep4Views() {
        Rect rect = tipMask.getBoundaryRect();
        tipImage.measure(0, 0);
        tipImage.setTranslationX(rect.right - leftOffset);
        tipImage.setTranslationY(rect.top - topOffset);
        tipText.setTranslationX(tipImage.getTranslationX() + tipImage.getMeasuredWidth() + gap);
        tipText.setTranslationY(tipImage.getTranslationY());
    }

    private void positionStep5Views() {
        Rect rect = tipMask.getBoundaryRect();
        tipText.measure(0, 0);
        tipText.setTranslationX(rect.centerX() - tipText.getMeasuredWidth() / 2);
        tipText.setTranslationY(rect.bottom + gap);
    }

    private void positionStep6Views() {
        Rect rect = tipMask.getBoundaryRect();
        tipText.measure(0, 0);
        tipText.setTranslationX(getWidth() / 2 - tipText.getMeasuredWidth() / 2);
        tipText.setTranslationY(rect.bottom + gap);
    }

    private void positionStep7Views() {
        Rect rect = tipMask.getBoundaryRect();
        tipImage.measure(0, 0);
        tipText.measure(0, 0);
        int width = tipImage.getMeasuredWidth();
        if (rect.centerX() < getWidth() / 2) {
            tipImage.setTranslationX(rect.right - leftOffset);
            tipImage.setTranslationY(rect.top - topOffset);
            if (getWidth() - tipText.getMeasuredWidth() - gap - tipImage.getTranslationX() - width > 0) {
                tipText.setTranslationX(tipImage.getTranslationX() + width + gap);
                tipText.setTranslationY(tipImage.getTranslationY());
            } else {
                tipText.setTranslationX(getWidth() - tipText.getMeasuredWidth() - gap);
                tipText.setTranslationY(tipImage.getTranslationY() - gap - tipText.getMeasuredHeight());
            }
        } else {
            // Mirror the arrow horizontally so it points to the left.
            Bitmap bitmap = ((BitmapDrawable) tipImage.getDrawable()).getBitmap();
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Matrix transform = new Matrix();
            float[] matrix = new float[]{-1, 0f, bitmap.getWidth(), 0f, 1, 0, 0, 0, 1};
            transform.setValues(matrix);
            new Canvas(newBitmap).drawBitmap(bitmap, transform, null);
            tipImage.setImageBitmap(newBitmap);
            tipImage.setTranslationX(rect.left + leftOffset - width);
            tipImage.setTranslationY(rect.top - topOffset);
            if (tipImage.getTranslationX() - gap - tipText.getMeasuredWidth() > 0) {
                tipText.setTranslationX(tipImage.getTranslationX() - gap - tipText.getMeasuredWidth());
                tipText.setTranslationY(tipImage.getTranslationY());
            } else {
                tipText.setTranslationX(gap);
                tipText.setTranslationY(tipImage.getTranslationY() - gap - tipText.getMeasuredHeight());
            }
        }
    }

    private void positionTipBesideTargetCentered() {
        Point point = tipMask.getCenter();
        tipImage.measure(0, 0);
        tipText.measure(0, 0);
        tipImage.setTranslationX(point.x - offsetX);
        tipImage.setTranslationY(point.y - offsetY);
        tipText.setTranslationX(tipImage.getTranslationX() + tipImage.getMeasuredWidth() + gap);
        tipText.setTranslationY(tipImage.getTranslationY() + tipImage.getMeasuredHeight() / 2 - tipText.getMeasuredHeight() / 2);
    }

    private void positionPointerAt(Rect rect) {
        tipImage.setTranslationX(rect.centerX() - offsetX);
        tipImage.setTranslationY(rect.centerY() - offsetY);
        tipImage.requestLayout();
    }

    private void startClickAnimation() {
        tipImage.setImageResource(R.drawable.click);
        AnimationDrawable animationDrawable = (AnimationDrawable) tipImage.getDrawable();
        animationDrawable.start();
        Point point = tipMask.getCenter();
        tipImage.measure(0, 0);
        tipText.measure(0, 0);
        tipImage.setTranslationX(point.x - offsetX);
        tipImage.setTranslationY(point.y - offsetY);
        tipText.setTranslationX(tipImage.getTranslationX() + tipImage.getMeasuredWidth() + gap);
        tipText.setTranslationY(tipImage.getTranslationY() + tipImage.getMeasuredHeight() / 2 - tipText.getMeasuredHeight() / 2);
    }

    private void runStep5Animation() {
        tipImage.setImageResource(R.drawable.paint);
        int deltaY = ((View) crossStitchView.getParent()).getTop();
        List<float[]> step5MovePoints = crossStitchView.getStep5MovePoints();
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, step5MovePoints.get(step5MovePoints.size() - 1)[2]);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (int i = 1; i < step5MovePoints.size(); i++) {
                    float[] floats = step5MovePoints.get(i);
                    if (value < floats[2]) {
                        float[] prefloats = step5MovePoints.get(i - 1);
                        float ratio = (value - prefloats[2]) / (floats[2] - prefloats[2]);
                        tipImage.setTranslationX(prefloats[0] + (floats[0] - prefloats[0]) * ratio);
                        tipImage.setTranslationY(prefloats[1] + (floats[1] - prefloats[1]) * ratio + deltaY);
                        break;
                    }
                }
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                tipImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tipImage.setVisibility(INVISIBLE);
            }
        });
        moveAnimator.setDuration(1000);
        moveAnimator.start();
    }

    private void runStep10Animation() {
        tipImage.setImageResource(R.drawable.paint);
        int deltaY = ((View) crossStitchView.getParent()).getTop();
        List<float[]> step10MovePoints = crossStitchView.getStep10MovePoints();
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, step10MovePoints.get(step10MovePoints.size() - 1)[2]);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (int i = 1; i < step10MovePoints.size(); i++) {
                    float[] floats = step10MovePoints.get(i);
                    if (value < floats[2]) {
                        float[] prefloats = step10MovePoints.get(i - 1);
                        float ratio = (value - prefloats[2]) / (floats[2] - prefloats[2]);
                        tipImage.setTranslationX(prefloats[0] + (floats[0] - prefloats[0]) * ratio);
                        tipImage.setTranslationY(prefloats[1] + (floats[1] - prefloats[1]) * ratio + deltaY);
                        break;
                    }
                }
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                tipImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tipImage.setVisibility(INVISIBLE);
            }
        });
        moveAnimator.setDuration(2000);
        moveAnimator.start();
    }

    private void runStep6MoveAnimation() {
        tipImage.setImageResource(R.drawable.ic_tutorial_move);
        tipImage.measure(0, 0);
        int deltaY = ((View) crossStitchView.getParent()).getTop() - getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
        int deltaX = -tipImage.getMeasuredWidth() / 2;
        List<float[]> step6MovePoints = crossStitchView.getStep6MovePoints();
        moveAnimator = ValueAnimator.ofFloat(0, step6MovePoints.get(step6MovePoints.size() - 1)[2]);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (moveInterrupted) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                for (int i = 1; i < step6MovePoints.size(); i++) {
                    float[] floats = step6MovePoints.get(i);
                    if (value < floats[2]) {
                        float[] prefloats = step6MovePoints.get(i - 1);
                        float ratio = (value - prefloats[2]) / (floats[2] - prefloats[2]);
                        tipImage.setTranslationX(prefloats[0] + (floats[0] - prefloats[0]) * ratio + deltaX);
                        tipImage.setTranslationY(prefloats[1] + (floats[1] - prefloats[1]) * ratio + deltaY);
                        break;
                    }
                }
            }
        });
        moveAnimator.setRepeatCount(2);
        moveAnimator.setDuration(3000);
        moveAnimator.start();
    }

    private void showStep2() {
        tipStep = 2;
        View unpick = findViewById(R.id.unpick);
        tipText.setText(R.string.tip_msg_2);
        Drawable drawable = tipImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        tipImage.setImageResource(R.drawable.click);
        ((AnimationDrawable) tipImage.getDrawable()).start();
        highlightView(unpick);
        positionTipBesideTarget();
    }

    private void showStep3() {
        tipStep = 3;
        Set<Rect> step3Rect = crossStitchView.getStep3Rect();
        int deltaY = ((View) crossStitchView.getParent()).getTop();
        for (Rect rect : step3Rect) {
            rect.top += deltaY;
            rect.bottom += deltaY;
        }
        tipMask.setHighlights(step3Rect);
        Rect touchRect = crossStitchView.getTipVisibleRect();
        touchRect.top += deltaY;
        touchRect.bottom += deltaY;
        tipMask.setTouchableRect(touchRect);
        tipText.setText(R.string.tip_msg_3);
        positionStep3Views();
        animateTipVisibility(true);
        tipActive = true;
    }

    private void showStep5() {
        tipStep = 5;
        Set<Rect> step5Rects = crossStitchView.getStep5Rects();
        int deltaY = ((View) crossStitchView.getParent()).getTop();
        for (Rect rect : step5Rects) {
            rect.top += deltaY;
            rect.bottom += deltaY;
        }
        tipMask.setHighlights(step5Rects);
        Rect touchRect = crossStitchView.getTipVisibleRect();
        touchRect.top += deltaY;
        touchRect.bottom += deltaY;
        tipMask.setTouchableRect(touchRect);
        tipText.setText(R.string.tip_msg_5);
        positionStep5Views();
        animateTipVisibility(true);
        tipActive = true;
        runStep5Animation();
    }

    private void showStep6() {
        tipStep = 6;
        Rect rect = crossStitchView.getStep6Rect();
        int deltaY = ((View) crossStitchView.getParent()).getTop();
        rect.top += deltaY;
        rect.bottom += deltaY;
        tipMask.clearHighlights();
        tipMask.addHighlight(rect);
        animateTipVisibility(true);
        tipActive = true;
        tipImage.setImageResource(R.drawable.ic_tutorial_move);
        tipImage.setVisibility(VISIBLE);
        tipText.setText(R.string.tip_msg_6);
        positionStep6Views();
        moveOffset = crossStitchView.getOffset();
        runStep6MoveAnimation();
    }

    private void showStep7() {
        if (moveAnimator.isRunning()) {
            moveAnimator.cancel();
        }
        tipStep = 7;
        ColorRecyclerView recyclerView = findViewById(R.id.recycler_view);
        View view = recyclerView.getChildAt(0);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ColorBallView) {
                if (((ColorBallView) child).symbol == '\u001F') {
                    view = child;
                    break;
                }
            }
        }
        highlightView(view);
        tipImage.setTranslationX(0);
        tipImage.setTranslationY(0);
        tipImage.setVisibility(VISIBLE);
        tipText.setText(R.string.tip_msg_7);
        tipImage.setImageResource(R.drawable.ic_tutoria_arrow);
        positionStep7Views();
    }

    private void showStep8() {
        tipStep = 8;
        highlightView(findViewById(R.id.protect));
        tipText.setText(R.string.tip_msg_8);
        tipImage.setImageResource(R.drawable.click);
        ((AnimationDrawable) tipImage.getDrawable()).start();
        positionTipBesideTargetCentered();
    }

    private void showStep9() {
        tipStep = 9;
        highlightView(((ViewGroup) findViewById(R.id.custom_dialog_view)).getChildAt(0));
        View free = findViewById(R.id.free);
        int left = free.getLeft();
        int top = free.getTop();
        View parent = (View) free.getParent();
        while (parent != this) {
            left += parent.getLeft();
            top += parent.getTop();
            parent = (View) parent.getParent();
        }
        Rect rect = new Rect(left, top, left + free.getWidth(), top + free.getHeight());
        tipMask.setTouchableRect(rect);
        tipText.setVisibility(INVISIBLE);
        positionPointerAt(rect);
    }

    private void showStep10() {
        tipStep = 10;
        Rect rect = crossStitchView.getTipVisibleRect();
        int deltaY = ((View) crossStitchView.getParent()).getTop();
        rect.top += deltaY;
        rect.bottom += deltaY;
        tipMask.clearHighlights();
        tipMask.addHighlight(rect);
        tipText.setText(R.string.tip_msg_10);
        tipText.setVisibility(VISIBLE);
        positionTipBelowMask();
        tipMask.invalidate();
        animateTipVisibility(true);
        tipActive = true;
        runStep10Animation();
    }

    private void showStep11() {
        tipStep = 11;
        tipMask.clearHighlights();
        tipText.setText(R.string.tip_msg_11);
        tipImage.setVisibility(INVISIBLE);
        centerTipText();
        animateTipVisibility(true);
        tipActive = true;
    }

    private void checkStep2Done() {
        fadingOut = false;
        if (crossStitchView.isPaintMode()) {
            tipActive = false;
            animateTipVisibility(false);
            tipHandler.sendEmptyMessageDelayed(2, 300);
        }
    }

    private void checkStep3Done() {
        if (crossStitchView.getErrorNum() == 0) {
            crossStitchView.clearStepThree();
            tipActive = false;
            animateTipVisibility(false);
            tipHandler.sendEmptyMessageDelayed(3, 300);
        }
    }

    private void checkStep4Done() {
        if (crossStitchView.getSelectedCharPos() == '\u0001') {
            tipActive = false;
            animateTipVisibility(false);
            tipHandler.sendEmptyMessageDelayed(4, 300);
        }
    }

    private void checkStep5Done() {
        if (crossStitchView.getRemainNumOf('\u0001') == 0) {
            tipActive = false;
            animateTipVisibility(false);
            tipHandler.sendEmptyMessageDelayed(5, 300);
        }
    }

    private void checkStep10Done() {
        if (crossStitchView.getRemainNumOf('\u001F') == 0) {
            tipActive = false;
            fadingOut = false;
            animateTipVisibility(false);
            tipHandler.sendEmptyMessageDelayed(10, 300);
        }
    }

    private void checkStep6Done() {
        if (!crossStitchView.getOffset().equals(moveOffset.x, moveOffset.y)) {
            if (moveAnimator.isRunning()) {
                moveAnimator.cancel();
            }
            moveInterrupted = true;
            tipImage.setVisibility(INVISIBLE);

            boolean stepOne = crossStitchView.isStepOneVisible();
            tipActive = false;
            crossStitchView.clearStepSix();
            if (!stepOne) {
                crossStitchView.scrollToStepTen();
                tipHandler.sendEmptyMessageDelayed(23, 600);
            } else {
                animateTipVisibility(false);
                tipHandler.sendEmptyMessageDelayed(6, 300);
            }
        }
    }

    private void checkStep7Done() {
        if (crossStitchView.getSelectedCharPos() == '\u001F') {
            tipActive = false;
            animateTipVisibility(false);
            tipHandler.sendEmptyMessageDelayed(7, 300);
        }
    }

    private void checkStep9Done() {
        if (findViewById(R.id.custom_dialog_view) != null) {
            tipActive = false;
            animateTipVisibility(false);
            tipHandler.sendEmptyMessageDelayed(8, 300);
        }
    }

    private void checkStep8Done() {
        if (crossStitchView.isProtectMode()) {
            tipActive = false;
            fadingOut = true;
            animateTipVisibility(false);
            tipHandler.sendEmptyMessageDelayed(24, 750);
        }
    }

    public void hideTips() {
        setShowingTips(false);
        Drawable drawable = tipImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        removeView(tipImage);
        removeView(tipText);
        removeView(tipMask);
    }

    @Override
    public void addView(View child) {
        if (showingTips) {
            super.addView(child, 2);
        } else {
            super.addView(child);
        }
    }

    public void setTipListener(TipListener tipListener) {
        this.tipListener = tipListener;
    }

    public void showStep1() {
        tipStep = 1;
        Rect rect = crossStitchView.getStep1Rect();
        int deltaY = ((View) crossStitchView.getParent()).getTop();
        pinchCenterX = rect.exactCenterX();
        pinchCenterY = rect.exactCenterY();
        int w2 = rect.width();
        rect.left = (int) pinchCenterX - w2;
        rect.right = (int) pinchCenterX + w2;
        rect.top = (int) pinchCenterY - w2 + deltaY;
        rect.bottom = (int) pinchCenterY + w2 + deltaY;
        tipMask.clearHighlights();
        tipMask.addHighlight(rect);
        tipMask.setCircleMode(true);
        tipText.setText(R.string.tip_msg_1);
        tipImage.setImageResource(R.drawable.pinch);
        tipImage.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        ((AnimationDrawable) tipImage.getDrawable()).start();
        animateTipVisibility(true);
        positionStep1Views();
        tipActive = true;

        skipButton = new TextView(getContext());
        skipButton.setText(R.string.tip_skip);
        skipButton.setBackgroundResource(R.drawable.ripple_skip_bg);

        skipButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dimen_8dp));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_skip);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        skipButton.setCompoundDrawables(null, null, drawable, null);
        skipButton.setGravity(Gravity.CENTER);
        int lrPadding = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        skipButton.setPadding(lrPadding, 0, lrPadding, 0);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dimen_36dp));
        p.gravity = Gravity.TOP | Gravity.RIGHT;
        p.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        p.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        skipButton.setLayoutParams(p);
        super.addView(skipButton);
        skipButton.setOnClickListener(this::handleSkipClick);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        if (fadingOut) {
            tipMask.setAlpha(1 - v);
        } else {
            tipMask.setHighlightAlpha(v);
        }
        if (tipImage.getVisibility() == VISIBLE) {
            tipImage.setAlpha(1 - v);
        }
        if (tipText.getVisibility() == VISIBLE) {
            tipText.setAlpha(1 - v);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showingTips) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showingTips) {
            return super.onTouchEvent(event);
        }
        if (handleSkipTouch(event)) {
            MotionEvent skipEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                    event.getX() - skipButton.getLeft(), event.getY() - skipButton.getTop(), event.getMetaState());
            skipButton.dispatchTouchEvent(skipEvent);
            skipEvent.recycle();
            return true;
        }
        if (tipActive) {
            switch (tipStep) {
                case 1:
                    handlePinchTouch(event);
                    break;
                case 2:
                    if (isTouchInsideTip(event)) {
                        getChildAt(0).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(11);
                        }
                    }
                    break;
                case 3:
                    if (isTouchInsideTip(event) && event.getPointerCount() < 2) {
                        getChildAt(0).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(12);
                        }
                    }
                    break;
                case 4:
                    if (isTouchInsideTip(event)) {
                        getChildAt(0).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(13);
                        }
                    }
                    break;
                case 5:
                    if (isTouchInsideTip(event) && event.getPointerCount() < 2) {
                        getChildAt(0).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(14);
                        }
                    }
                    break;
                case 6:
                    if (isTouchInsideTip(event)) {
                        getChildAt(0).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(15);
                        }
                    }
                    break;
                case 7:
                    if (isTouchInsideTip(event)) {
                        getChildAt(0).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(16);
                        }
                    }
                    break;
                case 8:
                    if (isTouchInsideTip(event)) {
                        getChildAt(0).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(17);
                        }
                    }
                    break;
                case 9:
                    if (isTouchInsideTip(event)) {
                        getChildAt(2).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(18);
                        }
                    }
                    break;
                case 10:
                    if (isTouchInsideTip(event) && event.getPointerCount() < 2) {
                        getChildAt(0).dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tipHandler.sendEmptyMessage(19);
                        }
                    }
                    break;
                case 11:
                    fadeOutTip();
                    break;
                case 12:
                    if (isTouchInsideTip(event) && event.getAction() == MotionEvent.ACTION_UP) {
                        if (tipMask.isInsideHighlight(event.getX(), event.getY())) {
                            if (tipListener != null) {
                                tipListener.onBackClicked();
                            }
                            break;
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {//click back area outside circle.
                        hideTips();
                    }
                    break;
            }
        }
        return true;
    }

    private void fadeOutTip() {
        tipHandler.sendEmptyMessageDelayed(21, 300);
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.addUpdateListener(animation -> {
            float value = (float)animation.getAnimatedValue();
            tipMask.setAlpha(value);
            tipText.setAlpha(value);
            if (skipButton != null) {
                skipButton.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                tipMask.setVisibility(GONE);
                tipText.setVisibility(GONE);
                if (skipButton != null) {
                    removeView(skipButton);
                    skipButton = null;
                    if (tipListener != null) {
                        tipListener.onTipsFinished();
                    }
                    findViewById(R.id.back).setEnabled(true);
                }
            }
        });
        animator.start();
    }

    public void animateTipVisibility(boolean isShow) {
        float from = isShow ? 1 : 0;
        float to = !isShow ? 1 : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(this);
        animator.start();
    }

    public void showBackButtonTip() {
        tipStep = 12;
        tipActive = true;
        showingTips = true;

        View back = findViewById(R.id.back);
        int left = back.getLeft();
        int top = back.getTop();
        View parent = (View) back.getParent();
        while (parent != this) {
            left += parent.getLeft();
            top += parent.getTop();
            parent = (View) parent.getParent();
        }
        //Draw back button circle.
        int centerX = left + back.getWidth() / 2;
        int centerY = top + back.getHeight() / 2;
        int r = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        Rect rect = new Rect(centerX - r, centerY - r, centerX + r, centerY + r);
        tipMask.clearHighlights();
        tipMask.addHighlight(rect);
        tipMask.setCircleMode(true);

        tipText.setText(R.string.tip_msg_12);
        startClickAnimation();
        animateTipVisibility(true);
        findViewById(R.id.back).setEnabled(true);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(this::onFadeInUpdate);
        animator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                tipMask.setVisibility(VISIBLE);
                tipText.setVisibility(VISIBLE);
                tipImage.setVisibility(VISIBLE);
            }
        });
        animator.start();
    }

    public void highlightView(View v) {
        int left = v.getLeft();
        int top = v.getTop();
        View p = (View) v.getParent();
        while (p != this) {
            left += p.getLeft();
            top += p.getTop();
            p = (View) p.getParent();
        }
        Rect rect = new Rect(left, top, left + v.getWidth(), top + v.getHeight());
        tipMask.clearHighlights();
        tipMask.addHighlight(rect);
        tipMask.invalidate();
        animateTipVisibility(true);
        tipActive = true;
    }

    public void showStep4() {
        tipStep = 4;

        ColorRecyclerView recyclerView = findViewById(R.id.recycler_view);

        View view = recyclerView.getChildAt(1);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ColorBallView) {
                if (((ColorBallView) child).symbol == '\u0001') {
                    view = child;
                    break;
                }
            }
        }
        highlightView(view);
        Drawable drawable = tipImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        tipImage.setImageResource(R.drawable.ic_tutoria_arrow);
        tipText.setText(R.string.tip_msg_4);
        positionStep4Views();
    }

    public void setShowingTips(boolean showingTips) {
        this.showingTips = showingTips;
        if (showingTips) {
            tipMask = new TipMaskView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            tipMask.setLayoutParams(layoutParams);
            tipText = new TextView(getContext());
            tipText.setTextColor(Color.WHITE);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_14sp));
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tipText.setLayoutParams(layoutParams);
            tipImage = new ImageView(getContext());
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tipImage.setLayoutParams(layoutParams);
            tipImage.setVisibility(INVISIBLE);
            tipText.setVisibility(INVISIBLE);
            super.addView(tipMask);
            super.addView(tipImage);
            super.addView(tipText);
            offsetY = getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
            offsetX = getResources().getDimensionPixelSize(R.dimen.dimen_51dp);
            topOffset = getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
            leftOffset = 0;
            gap = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
            findViewById(R.id.back).setEnabled(false);
            crossStitchView = findViewById(R.id.cross_stitch);
            tipHandler = new TipHandler();
        }
    }

    public boolean isPointInView(View ll, MotionEvent ev) {
        int x = ll.getLeft(), y = ll.getTop();

        if (ev.getX() < x || ev.getX() > x + ll.getWidth() || ev.getY() < y
                || ev.getY() > y + ll.getHeight()) {
            return false;
        }
        return true;
    }

    private class TipHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showStep2();
                    break;
                case 2:
                    showStep3();
                    break;
                case 3:
                    showStep4();
                    break;
                case 4:
                    showStep5();
                    break;
                case 5:
                    showStep6();
                    break;
                case 6:
                    showStep7();
                    break;
                case 7:
                    showStep8();
                    break;
                case 8:
                    showStep9();
                    break;
                case 9:
                    showStep10();
                    break;
                case 10:
                    showStep11();
                    break;
                case 11:
                    checkStep2Done();
                    break;
                case 12:
                    checkStep3Done();
                    break;
                case 13:
                    checkStep4Done();
                    break;
                case 14:
                    checkStep5Done();
                    break;
                case 15:
                    checkStep6Done();
                    break;
                case 16:
                    checkStep7Done();
                    break;
                case 17:
                    checkStep9Done();
                    break;
                case 18:
                    checkStep8Done();
                    break;
                case 19:
                    checkStep10Done();
                    break;
                case 21:
                    setShowingTips(false);
                    break;
                case 22:
                    Rect rect = new Rect(0, 0, getWidth(), getHeight());
                    tipMask.setCircleMode(false);
                    tipMask.clearHighlights();
                    tipMask.addHighlight(rect);
                    tipHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case 23:
                    animateTipVisibility(false);
                    tipHandler.sendEmptyMessageDelayed(6, 300);
                    break;
                case 24:
                    tipMask.clearHighlights();
                    tipMask.addHighlight(new Rect(0, 0, getWidth(), getHeight()));
                    tipHandler.sendEmptyMessageDelayed(9, 200);
                    tipMask.invalidate();
                    break;
            }
        }
    }

    public interface TipListener {
        void onBackClicked();

        void onTipsFinished();

        void onSkipRequested();
    }
}
