/*
 * Shows the form for one feedback item and sends it. refresh reads the Object[] the controller
 * stored under this page's layout id, shows the item's title and sets the submit listener. send
 * fills the session's request from the two text fields and disables the button. It then runs
 * FeedbackApi.submitFeedback as a task on the session executor. The result is posted back with
 * runOnMain, where the button is re-enabled and one of the two outcomes follows.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.creative.cross.stitch.relaxing.game.R;

import java.io.IOException;

/**
 * The chosen type's form: description and contact, sent to the feedback service off the main
 * thread. A sent feedback opens the finish page; a failed one stays on the form with a message.
 */
public final class FeedbackMainPage extends FeedbackPage {

    public FeedbackMainPage(Context context, AttributeSet attrs) {
        super(context, attrs, pageLayoutId());
    }

    static int pageLayoutId() {
        return R.layout.feedback_page_main;
    }

    @Override
    void refresh() {
        FeedbackController controller = controller();
        // The args are expected as item, input flag and description flag at indices 0, 1 and 2;
        // the flags go to setFeedbackType and submitFeedback.
        Object[] args = (Object[]) controller.getArgs(pageLayoutId());
        FeedbackItem item = (FeedbackItem) args[0];
        ((TextView) findViewById(R.id.feedback_title)).setText(item.getTitle());
        // The Boolean args are unboxed only when the button is clicked, so a null flag throws at
        // that moment. Each refresh replaces the previous listener instead of adding another.
        findViewById(R.id.feedback_submit).setOnClickListener(v -> send(controller, item, (Boolean) args[1], (Boolean) args[2]));
    }

    private void send(FeedbackController controller, FeedbackItem item, boolean input, boolean inputDesc) {
        FeedbackSession session = controller.session;
        session.request.setFeedbackType(item.getId(), input)
                .setDescription(((EditText) findViewById(R.id.feedback_user_input)).getText().toString())
                .setContact(((EditText) findViewById(R.id.feedback_contact)).getText().toString());
        // ANDROID_ID is read here, before the task is submitted, and the task captures the value.
        String identifier = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Disabling the button stops a second tap from sending again while a send is in progress;
        // the callback re-enables it after success and after failure.
        findViewById(R.id.feedback_submit).setEnabled(false);
        session.executor.submit(() -> {
            boolean sent;
            try {
                // An IOException is handled like a false return, so both lead to the failure
                // branch.
                sent = FeedbackApi.submitFeedback(session.client, session.request, inputDesc, identifier);
            } catch (IOException e) {
                sent = false;
            }
            // Copied into an effectively final local, because the lambda below can't capture sent,
            // which is assigned in two places.
            boolean ok = sent;
            session.executor.runOnMain(() -> {
                findViewById(R.id.feedback_submit).setEnabled(true);
                if (ok) {
                    // The request is cleared only on success; after a failure nothing is reset,
                    // and the text fields keep what the user typed.
                    FeedbackManager.getInstance().clearRequest();
                    controller.showFinishPage();
                } else {
                    Toast.makeText(getContext(), R.string.feedback_send_failed, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
