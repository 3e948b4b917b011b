/*
 * Small view helpers: a hit test that compares a touch's screen coordinates with a view's
 * on-screen bounds, and a check for large screens based on the configuration's size bucket.
 */
package com.evnelia.app.cross.stitch.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

public abstract class ViewUtils {

    /**
     * Uses raw screen coordinates on both sides, so it works whatever view received the event.
     * Edges count as inside: a 50x40 view at (100, 200) accepts x from 100 to 150 and y from 200
     * to 240.
     */
    public static boolean isTouchInsideView(View v, MotionEvent event) {
        int loc[] = new int[2];
        v.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        if (event.getRawX() < left || event.getRawX() > left + v.getWidth()
                || event.getRawY() < top || event.getRawY() > top + v.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Masks out the size bits of screenLayout; both the large and xlarge buckets pass the >= test.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
