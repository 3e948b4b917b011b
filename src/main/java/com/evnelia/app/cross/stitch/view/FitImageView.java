/*
 * Image view that stretches its drawable to fill itself and, for bitmap drawables, sets its height
 * to keep the bitmap's aspect ratio at the width it is given. An XML attribute read at
 * construction decides whether the bitmap is filtered when scaled.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evnelia.app.cross.stitch.R;

public class FitImageView extends AppCompatImageView {
    private boolean filterBitmap = false;

    public FitImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the attribute at index 0 of the FitImageView styleable is read; it defaults to
        // false, and the array is recycled afterwards.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FitImageView, defStyleAttr, 0);
        int indexCount;
        int index;
        if (array != null) {
            indexCount = array.getIndexCount();

            for (int i = 0; i < indexCount; ++i) {
                index = array.getIndex(i);
                if (index == 0) {
                    this.filterBitmap = array.getBoolean(index, false);
                }
            }
            array.recycle();
        }

        this.setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Non-bitmap drawables keep the size computed by super. For a bitmap, height is bitmap height
     * × width / bitmap width, so a 200×100 bitmap in a 600-pixel-wide view measures 600×300.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = this.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            BitmapDrawable bd = (BitmapDrawable) d;
            Bitmap bm = bd.getBitmap();
            bd.setFilterBitmap(this.filterBitmap);
            int height = bm.getHeight() * width / bm.getWidth();
            this.setMeasuredDimension(width, height);
        }
    }
}
