package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** One page of the feedback dialog, the root view of its layout. */
abstract class FeedbackPage extends LinearLayout {

    private final int layoutId;

    FeedbackPage(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        this.layoutId = layoutId;
    }

    int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refresh();
    }

    /** Fills the page; called again when the items have loaded. */
    void refresh() {
    }

    FeedbackController controller() {
        return FeedbackManager.getInstance().getPage();
    }
}
