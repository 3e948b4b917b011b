/*
 * A FrameLayout that sizes itself from its background bitmap's aspect ratio and pads its content
 * by fractions of that size. The four ratios are read once from styled attributes at construction.
 * onMeasure takes the offered width, derives the height from the bitmap's proportions and turns
 * each ratio into pixels for setPadding. With a non-bitmap background or zero width, the
 * superclass measurement stands.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnelia.app.cross.stitch.R;

public class Patch9View extends FrameLayout {
    /**
     * Fractions of the measured width (left, right) or height (top, bottom); the default of 0
     * gives no padding on that side.
     */
    private float ratioLeft;
    private float ratioRight;
    private float ratioTop;
    private float ratioBottom;

    public Patch9View(@NonNull Context context) {
        this(context, null);
    }

    public Patch9View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Patch9View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Patch9View, defStyleAttr, 0);
        if (typedArray != null) {
            // Styleable indices are read in a fixed order: 1 is left, 3 top, 2 right and 0 bottom.
            ratioLeft = typedArray.getFloat(1, 0f);
            ratioTop = typedArray.getFloat(3, 0f);
            ratioRight = typedArray.getFloat(2, 0f);
            ratioBottom = typedArray.getFloat(0, 0f);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getBackground();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width != 0 && drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Height keeps the bitmap's aspect: a 400x200 bitmap at width 1000 gives 1000 * 200 /
            // 400 = 500. Multiplying before dividing keeps integer precision.
            int height = width * bitmap.getHeight() / bitmap.getWidth();
            // With ratioLeft 0.1 and width 1000 the left padding is 100 px; the cast truncates any
            // fraction.
            int l = (int) (ratioLeft * width);
            int t = (int) (ratioTop * height);
            int r = (int) (ratioRight * width);
            int b = (int) (ratioBottom * height);
            setPadding(l, t, r, b);
            setMeasuredDimension(width, height);
        }
    }
}
