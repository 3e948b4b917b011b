/*
 * ViewPager that ignores touch, so its pages can't be swiped, and takes the size it is offered.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context) {
        this(context, (AttributeSet) null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false from both touch methods stops swipes and leaves child views to handle their
     * own touches.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * When the offered height is positive, the spec sizes replace what super measured; a zero
     * height keeps super's result.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0) {
            this.setMeasuredDimension(width, height);
        }
    }
}
