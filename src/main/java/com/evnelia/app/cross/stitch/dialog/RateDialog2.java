/*
 * Builds a smaller rating prompt on BaseDialog with only rate and cancel buttons. It passes the
 * same button codes as the three-button prompt to an optional listener, then closes itself through
 * the base class's dismissDialog.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class RateDialog2 extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    private OnDialogButtonClickListener mListener;

    public RateDialog2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_rate2, null);

        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.rate).setOnClickListener(this);
        this.setView(layout);
    }

    @Override
    public void onClick(View v) {
        // Rate sends 17 and cancel sends 18; without a listener, no code is sent.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.rate:
                    mListener.onDialogButtonClick(17);
                    break;
                case R.id.cancel:
                    mListener.onDialogButtonClick(18);
                    break;
            }
        }
        // Runs whether or not a listener is set, so any button closes the dialog.
        dismissDialog();
    }

    public void setListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

}
