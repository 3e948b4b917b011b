/*
 * Shows a progress dialog, which outside taps cannot close, while a pattern video is exported. The
 * outer Dialog sets up a dimmed fullscreen window. The nested Builder inflates the layout and
 * holds the title and progress bar. As the exporter's listener, it turns start, progress, error
 * and completion callbacks into view updates. Cancel, error and completion each dismiss the dialog
 * and report codes 27, 28 and 26 to the optional listener.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class GenerateVideoDialog extends Dialog {


    public GenerateVideoDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    /**
     * Adds the fullscreen flag to the window.
     */
    private void applyCompat() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. Dialog.show creates the dialog on first show, so fullscreen
        // is added after the flags assigned in show.
        applyCompat();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Clears the decor view's padding so the content is not inset by the window background.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Assignment replaces every flag set so far with FLAG_DIM_BEHIND alone. dimAmount 0.7
        // darkens what lies behind the dialog by 70%.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);

        super.show();
    }


    public static class Builder implements View.OnClickListener,
            PatternVideoExporter.ExportListener {
        private Context mContext;
        private Dialog mDialog;
        private ProgressBar mProgressBar;
        private TextView mTextView;

        private OnDialogButtonClickListener mListener;

        public Builder(@NonNull Context context) {
            mContext = context;
            init();
        }

        private void init() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Created once per Builder and reused by every show call.
            mDialog = new GenerateVideoDialog(mContext);
            View view = inflater.inflate(R.layout.dialog_generate_video, null);
            mTextView = view.findViewById(R.id.title);
            mProgressBar = view.findViewById(R.id.progress_bar);
            view.findViewById(R.id.cancel).setOnClickListener(this);

            mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Outside taps do not close it; the cancel button, an error or completion do.
            mDialog.setCanceledOnTouchOutside(false);
        }

        public void setListener(OnDialogButtonClickListener listener) {
            mListener = listener;
        }

        public void setSaveOrShare(boolean isSave) {
            // Sets the title to the saving text or the generating text.
            mTextView.setText(isSave ? R.string.video_saving : R.string.video_generating);
        }

        public Dialog show() {
            mDialog.show();
            return mDialog;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The listener hears code 27 before the dialog closes.
                mListener.onDialogButtonClick(27);
            }
            mDialog.dismiss();
        }

        @Override
        public void onError() {
            // On error the dialog closes first, then code 28 is reported.
            mDialog.dismiss();
            if (mListener != null) {
                mListener.onDialogButtonClick(28);
            }
        }

        @Override
        public void onProgress(int progress) {
            // Passed straight to the bar, whose range comes from the layout.
            mProgressBar.setProgress(progress);
        }

        @Override
        public void onComplete() {
            mTextView.setText(R.string.video_done);

            // new Handler() binds to the calling thread's Looper, so onComplete must be called on
            // a thread that has one. The done text stays for 500 ms before the dialog is dismissed
            // and code 26 is sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();

                    if (mListener != null) {
                        mListener.onDialogButtonClick(26);
                    }
                }
            }, 500);
        }

        @Override
        public void onStart() {
            // Resets the bar at the start of an export.
            mProgressBar.setProgress(0);
        }
    }
}
