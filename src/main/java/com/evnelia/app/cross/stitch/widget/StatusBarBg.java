/*
 * A blank view that takes the width offered by its parent and a height equal to the status bar
 * height reported by ScreenBitmapUtil.
 */
package com.evnelia.app.cross.stitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;

public class StatusBarBg extends View {

    public StatusBarBg(Context context) {
        this(context, null);
    }

    public StatusBarBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarBg(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the width spec is used, whatever its mode, and the height spec is
        // ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ScreenBitmapUtil.getStatusBarHeight(getContext());
        setMeasuredDimension(width, height);
    }
}
