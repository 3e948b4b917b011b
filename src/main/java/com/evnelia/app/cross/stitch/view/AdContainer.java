/*
 * A FrameLayout whose height is always five sixths of the width from the parent's spec, so the ad
 * area keeps a fixed aspect ratio.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdContainer extends FrameLayout
{
    public AdContainer(@NonNull Context context)
    {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates. A width of 600 gives a height of 500. Children stay measured
        // with the original specs from super.
        setMeasuredDimension(width, width * 5 / 6);
    }

    public AdContainer(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
