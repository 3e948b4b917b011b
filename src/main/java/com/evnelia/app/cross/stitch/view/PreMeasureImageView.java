/*
 * An image view whose height is the offered width times a stored height-to-width proportion,
 * independent of its drawable. Until setProportion is called the proportion is 0 and normal
 * measurement stands.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PreMeasureImageView extends AppCompatImageView {

    private float proportion;

    public PreMeasureImageView(Context context) {
        this(context, null);
    }

    public PreMeasureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreMeasureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (proportion != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * proportion));
        }
    }

    public void setProportion(int width, int height) {
        // For 300x200 the proportion is about 0.667, so a 900 px width measures 600 px tall.
        proportion = (float) height / width;
    }
}
