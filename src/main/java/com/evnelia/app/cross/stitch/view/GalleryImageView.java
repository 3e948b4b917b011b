/*
 * Image view that shrinks itself to the largest box with its bitmap's aspect ratio that fits in
 * the offered size, then stretches the bitmap to fill that box.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GalleryImageView extends AppCompatImageView {
    public GalleryImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Cross-multiplying compares aspect ratios without division. If the drawable is relatively
     * taller than the offered box, height limits the size; otherwise width does. A 100×200
     * drawable offered 300×300 gives 200×300 > 100×300, so it measures 150×300.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getDrawable() != null && this.getDrawable() instanceof BitmapDrawable) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            BitmapDrawable bd = (BitmapDrawable) this.getDrawable();
            int w;
            int h;
            if (bd.getIntrinsicHeight() * width > bd.getIntrinsicWidth() * height) {
                w = bd.getIntrinsicWidth() * height / bd.getIntrinsicHeight();
                h = height;
            } else {
                h = bd.getIntrinsicHeight() * width / bd.getIntrinsicWidth();
                w = width;
            }

            this.setMeasuredDimension(w, h);
        }
    }
}
