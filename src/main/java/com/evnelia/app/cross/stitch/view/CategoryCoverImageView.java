/*
 * An image view that sizes itself from the width its parent offers. Its height is set to 347/710
 * of that width, so category covers keep that aspect ratio.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CategoryCoverImageView extends AppCompatImageView
{
    public CategoryCoverImageView(@NonNull Context context)
    {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: a width of 710 gives 347, and a width of 355 gives 173 (173.5
        // truncated).
        setMeasuredDimension(width, width * 347 / 710);
    }

    public CategoryCoverImageView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CategoryCoverImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
