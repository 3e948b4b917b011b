/*
 * An app bar behavior that lets the bar be dragged only while its album header layout is not
 * expanded. Both constructors install this rule through setDragCallback, which ignores the
 * callback passed in.
 */
package com.evnelia.app.cross.stitch.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evnelia.app.cross.stitch.view.AlbumHeaderViewLayout;
import com.google.android.material.appbar.AppBarLayout;

public class AppBarBehavior extends AppBarLayout.Behavior {
    public AppBarBehavior() {
        super();
        setDragCallback(null);
    }

    public AppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDragCallback(null);
    }

    @Override
    public void setDragCallback(BaseDragCallback callback) {
        super.setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                // Assumes the behavior is attached to an AlbumHeaderViewLayout; any other
                // AppBarLayout makes this cast throw ClassCastException.
                AlbumHeaderViewLayout albumHeaderViewLayout = (AlbumHeaderViewLayout) appBarLayout;
                return !albumHeaderViewLayout.isExpanded();
            }
        });
    }
}
