package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * The free page's root: it scrolls the banner above the list only while the banner shows;
 * otherwise touches go straight to the list inside.
 */
public class FreeScrollView extends NestedScrollView {
    private boolean hasBanner;

    public FreeScrollView(Context context) {
        this(context, null);
    }

    public FreeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
        if (!hasBanner) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return hasBanner && super.onInterceptTouchEvent(ev);
    }
}
