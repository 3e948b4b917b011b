/*
 * Start page of the feedback dialog. It turns each item in the controller's shared list into a
 * button, and a tap opens the main page for that item. With an empty list the page stays blank
 * until items load.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.creative.cross.stitch.relaxing.game.R;

/** Lists the feedback types; picking one opens the main page for it. */
public final class FeedbackStartPage extends FeedbackPage {

    public FeedbackStartPage(Context context, AttributeSet attrs) {
        super(context, attrs, pageLayoutId());
    }

    static int pageLayoutId() {
        return R.layout.feedback_page_start;
    }

    @Override
    void refresh() {
        // Old buttons are cleared first, because refresh runs once on inflate and again after
        // loading, and without this the buttons would double.
        removeAllViews();
        FeedbackController controller = controller();
        for (FeedbackItem item : controller.items) {
            Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> controller.showMainPage(item, true, item.isInput()));
            addView(button);
        }
    }
}
