/*
 * Gives the finish view its layout through the FeedbackPage constructor and exposes its finish
 * button and animation view for a caller to wire up.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;

/** Thanks for the feedback; its button closes the dialog. */
public final class FeedbackFinishPage extends FeedbackPage {

    public FeedbackFinishPage(Context context, AttributeSet attrs) {
        super(context, attrs, pageLayoutId());
    }

    /**
     * Static, so the constructor can call it in the super(...) argument before the instance
     * exists.
     */
    static int pageLayoutId() {
        return R.layout.feedback_page_finish;
    }

    View getFinishButton() {
        return findViewById(R.id.feedback_finish_button);
    }

    View getAnimView() {
        return findViewById(R.id.feedback_finish_anim);
    }
}
