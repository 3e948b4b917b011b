/*
 * Image view that, when holding a bitmap, derives its height from its width at a fixed ratio and
 * center-crops the bitmap into that box.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageView16_9 extends AppCompatImageView {
    public ImageView16_9(Context context) {
        this(context, (AttributeSet) null);
    }

    public ImageView16_9(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageView16_9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Height is width × 347 / 710, so a 710-pixel width gives 347 and 1420 gives 694. Bitmap
     * filtering is turned off, and other drawables keep the size from super.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = this.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            BitmapDrawable bd = (BitmapDrawable) d;
            bd.setFilterBitmap(false);
            int height = 347 * width / 710;
            this.setMeasuredDimension(width, height);
        }
    }
}
