/*
 * Shows the feedback layout in a dialog over the given activity. It hands the dialog, version
 * name, app credentials and options to a FeedbackController, which drives the pages. The
 * controller is destroyed whenever the dialog stops.
 */
package feedback;

import android.app.Activity;
import android.app.Dialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.ixtafen.feedback.internal.FeedbackController;

import share.SocialShare;

/** The maker's feedback dialog; its pages are driven by a {@link FeedbackController}. */
public class FeedbackDialog extends Dialog {
    private final FeedbackController controller;

    public FeedbackDialog(Activity activity, String versionName, String appId, String appSecret, SocialShare.Options options) {
        super(activity);
        setContentView(R.layout.feedback_dialog);
        controller = new FeedbackController(this, versionName, appId, appSecret, null, null, options, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.onDestroy();
    }
}
