/*
 * Builds a rating prompt with rate, feedback and cancel buttons that all route to one click
 * handler. Each click passes a fixed code for its button to the optional
 * OnDialogButtonClickListener, then closes the dialog. show() stores the created AlertDialog for
 * that dismiss call, so a click has to come after show().
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class RateDialog extends AlertDialog.Builder implements View.OnClickListener {

    private Context mContext;

    private AlertDialog mDialog;

    private OnDialogButtonClickListener mListener;

    public RateDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_rate, null);

        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.rate).setOnClickListener(this);
        layout.findViewById(R.id.feedback).setOnClickListener(this);
        this.setView(layout);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, no code is passed on, but the click still closes the dialog.
        if (mListener != null) {
            // The codes are 17 for rate, 29 for feedback and 18 for cancel; the listener tells the
            // buttons apart by these values.
            switch (v.getId()) {
                case R.id.rate:
                    mListener.onDialogButtonClick(17);
                    break;
                case R.id.feedback:
                    mListener.onDialogButtonClick(29);
                    break;
                case R.id.cancel:
                    mListener.onDialogButtonClick(18);
                    break;
            }
        }
        // This runs for every button, after the listener has returned.
        mDialog.dismiss();
    }

    public void setListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        return mDialog;
    }
}
