/*
 * A video view that keeps the width its parent offers and sets its height to four ninths of that
 * width, giving the frame a 9:4 shape.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class TipVideoView extends VideoView {

    public TipVideoView(Context context) {
        this(context, null);
    }

    public TipVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // This uses integer math, so width 1080 gives 1080 * 4 / 9 = 480.
        int height = width * 4 / 9;

        setMeasuredDimension(width, height);

    }

}
