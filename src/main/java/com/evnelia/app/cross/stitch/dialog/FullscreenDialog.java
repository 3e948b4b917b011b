/*
 * Provides a fullscreen, dimmed Dialog and VideoProgressDialog, which shows it with a title and
 * progress bar while a PatternVideoExporter export runs. The exporter drives it through the
 * ExportListener callbacks: onStart resets the bar, onProgress moves it, and onComplete or onError
 * close the dialog and pass a code to the OnDialogButtonClickListener. Cancel is the only button;
 * it reports its own code and closes the dialog, and touches outside the window are ignored.
 */
package com.evnelia.app.cross.stitch.dialog;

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

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.helper.PatternVideoExporter;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class FullscreenDialog extends Dialog {
    public FullscreenDialog(Context context) {
        super(context, R.style.Dialog);
    }

    private void applyFullscreenFlags() {
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyFullscreenFlags();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dim-behind is left as the only flag, which is what lets dimAmount apply.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;
        this.getWindow().setAttributes(lp);
        super.show();
    }

    public static class VideoProgressDialog implements View.OnClickListener, PatternVideoExporter.ExportListener {
        private Context context;
        private Dialog dialog;
        private TextView title;
        private ProgressBar progressBar;
        private OnDialogButtonClickListener listener;

        public VideoProgressDialog(Context context) {
            this.context = context;
            initDialog();
        }

        private void initDialog() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new FullscreenDialog(context);
            View rootView = layoutInflater.inflate(R.layout.dialog_generate_video, null);
            title = rootView.findViewById(R.id.title);
            progressBar = rootView.findViewById(R.id.progress_bar);
            rootView.findViewById(R.id.cancel).setOnClickListener(this);
            dialog.addContentView(rootView
                    , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT));
            // Outside touches do not close it, so the dialog stays up during an export until
            // cancel, completion or an error.
            dialog.setCanceledOnTouchOutside(false);
        }


        public void setSaving(boolean saving){
            // Only the title differs between saving and generating; the same progress callbacks
            // drive both.
            title.setText(saving ? R.string.video_saving : R.string.video_generating);
        }

        public Dialog showDialog() {
            dialog.show();
            return dialog;
        }

        public void setListener(OnDialogButtonClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            // Resets to 0 so the bar starts empty for each export, even if this object served an
            // earlier one.
            progressBar.setProgress(0);
        }

        @Override
        public void onComplete() {
            title.setText(R.string.video_done);
            // The done text stays visible for 500 ms before the dismiss and code 26; new Handler()
            // binds to the Looper of the thread onComplete runs on, which must have one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogButtonClick(26);
                    }
                }
            }, 500);
        }

        @Override
        public void onProgress(int value) {
            progressBar.setProgress(value);
        }

        @Override
        public void onError() {
            // An error closes the dialog at once and reports 28, with no delay.
            dialog.dismiss();
            if (listener != null) {
                listener.onDialogButtonClick(28);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Cancel reports 27 before dismissing; the export itself is not touched here.
                listener.onDialogButtonClick(27);
            }
            dialog.dismiss();
        }

    }

}
