/*
 * An app bar that tracks whether it is fully expanded by listening to its own scroll offset. While
 * collapsed, it takes every touch away from its children and handles touches itself, and a quick
 * tap expands it again with animation. While expanded, touches go through normal AppBarLayout
 * handling.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.appbar.AppBarLayout;

public class AlbumHeaderViewLayout extends AppBarLayout
{
    /**
     * Starts true and changes only at the two ends of the scroll range, so offsets in between keep
     * the last known state.
     */
    private boolean expanded = true;
    /**
     * Holds the two latest down or up timestamps, oldest at index 0.
     */
    private long[] tapTimes = new long[2];

    public AlbumHeaderViewLayout(Context context)
    {
        super(context);
        addOnOffsetChangedListener(new OffsetListener());
    }

    public AlbumHeaderViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addOnOffsetChangedListener(new OffsetListener());
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When collapsed, every gesture is intercepted so that child views never receive it.
        if (expanded)
        {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (expanded)
        {
            return super.onTouchEvent(ev);
        }
        else
        {
            // Returning true on down is what makes the later up event reach this method.
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                return true;
            }
            else if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                // A down at 1000 ms and an up at 1150 ms leave [1000, 1150]. If the check runs
                // before 1200 ms, the header expands.
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                // A quick tap on the collapsed header expands it again.
                if (tapTimes[0] >= SystemClock.uptimeMillis() - 200)
                {
                    setExpanded(true, true);
                }
            }
            // Up and move events are reported as unconsumed.
            return false;
        }
    }

    private class OffsetListener implements OnOffsetChangedListener
    {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
        {
            // Offset 0 means fully expanded, and an offset whose magnitude reaches the total
            // scroll range means fully collapsed.
            if (verticalOffset == 0)
            {
                expanded = true;
            }
            else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange())
            {
                expanded = false;
            }
        }
    }
}
