/*
 * Draws a horizontal ruler of rounded ticks that the user drags sideways, reporting the drag as 5
 * units per tick spacing. offset holds the drag in pixels; moves add to it and call
 * notifyOffsetChanged, and on release snapToTick animates it through setOffset to the nearest
 * whole tick, then calls onAnimationSettled. onMeasure must run before the rest, since it sets
 * tickInterval, which every offset-to-value conversion divides by. advanceOffset and resetOffset
 * change the offset without animation and report through onDegreeChanged rather than
 * onOffsetChanged.
 */
package com.evnelia.app.cross.stitch.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.creative.cross.stitch.relaxing.game.R;

import android.animation.AnimatorListenerAdapter;

public class DegreeScaleView extends View {

    /**
     * tickInterval is the spacing between ticks in pixels, one nineteenth of the width.
     */
    private float tickInterval, cornerRadius;
    /**
     * lineWidth is half a tick's width; lineHeight is also the view's height.
     */
    private int lineWidth, lineHeight;
    private int viewWidth;
    private float offset;
    private ScaleListener listener;
    private Paint tickPaint, centerPaint;
    /**
     * Last x seen, so each move adds only its own delta.
     */
    private float lastTouchX;
    private ObjectAnimator settleAnimator;
    private RectF tickRect;

    public DegreeScaleView(Context context) {
        this(context, null);
    }

    public DegreeScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DegreeScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void snapToTick() {
        float overShoot = offset;
        // Rounds half away from zero by adding ±0.5 before truncating: with tickInterval 50,
        // offset 130 gives ratio 2.6 and target 150, and offset -130 gives -150.
        float tickRatio = offset / tickInterval;
        float tickCount = (int) (tickRatio + (tickRatio > 0 ? 0.5f : -0.5f));
        float targetOffset = tickInterval * tickCount;
        // ObjectAnimator sets the offset property through setOffset, so each frame notifies the
        // listener and redraws.
        settleAnimator = ObjectAnimator.ofFloat(this, "offset", overShoot, targetOffset);
        // 400 ms per full tick of travel, so a snap lasts at most about 200 ms; 130 to 150 with a
        // 50 px spacing takes 160 ms.
        settleAnimator.setDuration((int) Math.abs((tickCount * tickInterval - offset) * 400f / tickInterval));
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Set when a new drag cancels the snap, so onAnimationSettled fires only for a snap
            // that runs to its end.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationSettled();
                }
            }
        });
        settleAnimator.setInterpolator(new DecelerateInterpolator(2));
        settleAnimator.start();
    }

    private void initViews() {
        // All three start at 2 dp; the height becomes 20 dp and ticks are drawn 4 dp wide, from
        // drawX - lineWidth to drawX + lineWidth.
        cornerRadius = lineHeight = lineWidth = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        lineHeight *= 10;
        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setAntiAlias(true);

        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setStrokeJoin(Paint.Join.ROUND);
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(getResources().getColor(R.color.secondaryColor));
        tickRect = new RectF();
    }

    // 自转
    public void advanceOffset() {
        // Jumps 18 tick spacings, 90 reported units, and requests no redraw itself.
        offset += 18 * tickInterval;
        if (listener != null) {
            listener.onDegreeChanged((offset / tickInterval) * 5);
        }
    }
    public void resetOffset() {
        offset = 0;
        if (listener != null) {
            listener.onDegreeChanged((offset / tickInterval) * 5);
        }
    }

    public void notifyOffsetChanged() {
        if (listener != null) {
            listener.onOffsetChanged((offset / tickInterval) * 5);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float halfLine = tickInterval / 2;
        // Reduces offset modulo the width; integer truncation keeps its sign, so drawOffset lies
        // strictly between -viewWidth and viewWidth.
        float drawOffset = offset - ((int) offset / viewWidth) * viewWidth;
        // A start more than one tick left of the origin is moved right by the width so drawing
        // begins inside the view.
        float drawX = drawOffset < -tickInterval ? drawOffset + viewWidth + halfLine : drawOffset + halfLine;
        // 20 ticks span 20 × tickInterval = viewWidth + tickInterval, the same distance a tick
        // jumps back once past the right edge, so the ticks wrap as a continuous strip.
        for (int i = 0; i < 20; i++) {
            if (drawX > viewWidth + halfLine) {
                drawX -= viewWidth + tickInterval;
            }
            tickRect.set(drawX - lineWidth, 0, drawX + lineWidth, lineHeight);
            canvas.drawRoundRect(tickRect, cornerRadius, cornerRadius, tickPaint);
            drawX += tickInterval;
        }
        // The centre marker stays fixed while the ticks slide beneath it.
        tickRect.set(viewWidth / 2f - lineWidth, 0, viewWidth / 2f + lineWidth, lineHeight);
        canvas.drawRoundRect(tickRect, cornerRadius, cornerRadius, centerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(viewWidth, lineHeight);
        int[] shaderGradient = new int[3];
        shaderGradient[0] = 0x19000000;
        shaderGradient[1] = 0x7f000000;
        shaderGradient[2] = 0x19000000;
        // Black gradient across the width, more opaque at the centre than at the ends, so ticks
        // fade toward the edges.
        tickPaint.setShader(new LinearGradient(0, 0, viewWidth, 0, shaderGradient, null, Shader.TileMode.CLAMP));
        tickInterval = viewWidth / (float) 19;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        if (listener != null) {
            listener.onOffsetChanged((offset / tickInterval) * 5);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent views from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A new drag stops a running snap; the snap's cancelled flag then suppresses
                // onAnimationSettled.
                if (settleAnimator != null && settleAnimator.isRunning()) {
                    settleAnimator.cancel();
                }
                offset += event.getX() - lastTouchX;
                lastTouchX = event.getX();
                notifyOffsetChanged();
                break;
            case MotionEvent.ACTION_UP:
                snapToTick();
                break;
        }
        return true;
    }

    public void setListener(ScaleListener listener) {
        this.listener = listener;
    }

    /**
     * Both value callbacks receive offset / tickInterval * 5; onDegreeChanged comes from
     * advanceOffset and resetOffset, onOffsetChanged from drags and animation frames.
     */
    public interface ScaleListener {

        void onDegreeChanged(float gear);

        void onOffsetChanged(float gear);

        void onAnimationSettled();
    }
}
