/*
 * Shows a prize wheel. populateWheel filters the offered items and paints each one as an equal
 * sector, with its icon and count, into one offscreen bitmap; onDraw then only rotates that bitmap
 * by degree. spin makes a weighted pick from a seeded Random, animates degree through setDegree so
 * the picked sector stops at the top, and calls the reward listener when the animation ends.
 * pickWeightedItem makes the same pick with no animation. populateWheel must run first: until then
 * nothing is drawn and both pickers return null.
 */
package com.evnelia.app.cross.stitch.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.SpinItem;
import com.evnelia.app.cross.stitch.bean.TurnTableItem;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;

import java.util.ArrayList;
import java.util.Random;

import android.animation.AnimatorListenerAdapter;
import android.view.animation.DecelerateInterpolator;

public class TurntableView extends View {

    private Bitmap bitmap;
    private ArrayList<SpinItem> items;
    private float degree;
    private OnRewardListener onRewardListener;

    public TurntableView(Context context) {
        this(context, null);
    }

    public TurntableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurntableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmap();
    }

    private void initBitmap() {
        // The wheel size is fixed at construction as 2.613 times the 100dp dimension, truncated to
        // whole pixels, and onMeasure and all drawing use this bitmap size.
        int bitmapDiameter = (int) (getResources().getDimensionPixelSize(R.dimen.dimen_100dp) * 2.613f);
        bitmap = Bitmap.createBitmap(bitmapDiameter, bitmapDiameter, Bitmap.Config.ARGB_8888);
        // A negative degree marks an unpopulated wheel, which onDraw skips; populateWheel resets
        // it to 0.
        degree = -1;
    }

    public void populateWheel(SpinItem[] spinItems, int winning, boolean propInScene) {
        items = new ArrayList<>();
        for (SpinItem spinItem : spinItems) {
            TurnTableItem unit = spinItem.getUnit();
            // UNPICK and PROTECT stay only when propInScene is true or the error option is on;
            // BOMB and BUCKET stay only when their switch is on and propInScene is false; every
            // other unit is kept.
            if (unit == TurnTableItem.UNPICK || unit == TurnTableItem.PROTECT) {
                if (!propInScene
                        && !(boolean) AppSettings.getExistsErrorOpt().getValue())
                    continue;
            } else if (unit == TurnTableItem.BOMB) {
                if (!AppSettings.bombSwitchEnabled() || propInScene)
                    continue;
            } else if (unit == TurnTableItem.BUCKET) {
                if (!AppSettings.bucketSwitchEnabled() || propInScene)
                    continue;
            }
            items.add(spinItem);
            // At most eight items are kept, in input order.
            if (items.size() >= 8) {
                break;
            }
        }
        TurnTableItem.computeItemInfo(items, winning);

        int marginTop = getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        int textRadius = getResources().getDimensionPixelSize(R.dimen.dimen_80dp);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_14sp));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);

        Canvas canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int amounts = items.size();
        // Each sector spans 360/amounts degrees; with no items the loop below draws nothing and
        // the wheel shows empty.
        float angle = (float) (360f / amounts);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        RectF arcRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < amounts; i++) {
            SpinItem spinItem = items.get(i);
            canvas.save();
            // Rotating by half a sector plus i sectors puts item i between i*angle and (i+1)*angle
            // clockwise from the top; with 8 items, item 2 covers 90 to 135 degrees.
            canvas.rotate((angle / 2f) + i * angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

            paint.setColor(spinItem.getColor());
            // The arc is centred on the top (-90 in canvas arc angles), so the rotation above
            // alone places it.
            canvas.drawArc(arcRectF, -angle / 2 - 90, angle, true, paint);

            Bitmap resBitmap = BitmapFactory.decodeResource(getResources(), spinItem.getUnit().getDrawableId());

            if (resBitmap != null) {
                // The icon is centred horizontally and sits marginTop below the top edge, with the
                // count text below it at y = textRadius; all of it turns with the sector.
                canvas.drawBitmap(resBitmap, (bitmap.getWidth() - resBitmap.getWidth()) / 2f, marginTop, bitmapPaint);
            }

            canvas.drawText("+" + spinItem.getCount(), bitmap.getWidth() / 2f, textRadius, textPaint);
            canvas.restore();
        }
        // Setting degree to 0 makes onDraw show the freshly painted wheel.
        degree = 0;
        invalidate();
    }


    public SpinItem pickWeightedItem(int winning, long seed, int winnerPool) {

        if (this.items == null || this.items.size() == 0) {
            return null;
        }

        TurnTableItem.computeWeight(this.items, winning, winnerPool);

        int amounts = this.items.size();

        int totalWeight = 0;
        for (int i = 0; i < amounts; i++) {
            totalWeight = totalWeight + this.items.get(i).getWeight();
        }

        Random random = new Random(seed);

        // nextInt throws if the weight total is not positive.
        int value = random.nextInt(totalWeight);

        // Picks an index with probability proportional to its weight
        for (int i = 0; i < this.items.size(); ++i) {
            // For example, with weights 3, 1, 4 and value 5: 5 passes item 0 leaving 2, passes
            // item 1 leaving 1, and 1 < 4 picks index 2.
            if (value < this.items.get(i).getWeight()) {
                value = i;
                break;
            }
            value -= this.items.get(i).getWeight();
        }
        if (value >= amounts) {
            return null;
        }
        return this.items.get(value);
    }
    
    public SpinItem spin(int winning, long seed, int winnerPool) {

        if (this.items == null || this.items.size() == 0) {
            return null;
        }

        TurnTableItem.computeWeight(this.items, winning, winnerPool);

        // Starting from degree modulo 360 keeps the wheel's current look while stopping the angle
        // from growing across spins.
        float prevDegree = this.degree % 360;

        int amounts = this.items.size();

        int totalWeight = 0;
        for (int i = 0; i < amounts; i++) {
            totalWeight = totalWeight + this.items.get(i).getWeight();
        }

        Random random = new Random(seed);

        // This is the same weighted walk as in pickWeightedItem.
        int value = random.nextInt(totalWeight);

        for (int i = 0; i < this.items.size(); ++i) {
            if (value < this.items.get(i).getWeight()) {
                value = i;
                break;
            }
            value -= this.items.get(i).getWeight();
        }
        if (value >= amounts) {
            return null;
        }

        float angle = (float) (360f / amounts);

        // Thirty full turns, minus the offset of the picked sector's centre, bring that centre to
        // the top: with 8 items and index 2, 10800 - 90 - 22.5 = 10687.5, which is 247.5 modulo
        // 360, turning the 112.5 degree centre to 360.
        float nextDegree = (30 * 360) - (value * angle) - (angle / 2);

        // ObjectAnimator finds the property by name and calls setDegree on every frame, so that
        // public setter must keep its name.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "degree", prevDegree, nextDegree);
        animator.setInterpolator(new DecelerateInterpolator());
        // The duration is 5 to 10 seconds from an unseeded Random, so only the timing varies, not
        // the outcome.
        animator.setDuration(5000 + new Random().nextInt(5000));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onRewardListener != null) {
                    onRewardListener.onReward();
                }
            }
        });
        animator.start();
        // The picked item is returned at once, before the wheel stops; the listener marks the
        // stop.
        return this.items.get(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (degree < 0) return;
        canvas.save();
        // Rotation is about the bitmap centre, the same pivot used when painting the sectors.
        canvas.rotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always measures to the bitmap size, overriding what the parent offered.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    public void setDegree(float degree) {
        this.degree = degree;
        // Redraws so that each animated value shows.
        invalidate();
    }

    public void setOnRewardListener(OnRewardListener onRewardListener) {
        this.onRewardListener = onRewardListener;
    }

    public interface OnRewardListener {
        void onReward();
    }
}
