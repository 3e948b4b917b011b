/*
 * Builds a sign-in choice alert with facebook, google and cancel buttons of equal width, and
 * reports the tapped button as 12, 13 or 18 to an OnDialogButtonClickListener. show() keeps the
 * created AlertDialog so that onClick, which always dismisses, can close it.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class LoginDialog extends AlertDialog.Builder implements View.OnClickListener {
    private AlertDialog dialog;
    private OnDialogButtonClickListener listener;

    public LoginDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_login, null);
        View facebook = rootView.findViewById(R.id.facebook);
        View google = rootView.findViewById(R.id.google);
        View cancel = rootView.findViewById(R.id.cancel);
        // measure(0, 0) measures with unspecified specs, giving each button's natural width before
        // any layout pass.
        facebook.measure(0,0);
        google.measure(0,0);
        // The wider of the two sign-in buttons sets the width for all three, e.g. 300 and 260
        // pixels give 300 each.
        int width = Math.max(facebook.getMeasuredWidth(),google.getMeasuredWidth());
        facebook.getLayoutParams().width = width;
        google.getLayoutParams().width = width;
        cancel.getLayoutParams().width = width;

        facebook.setOnClickListener(this);
        google.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setView(rootView);
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.facebook:
                    listener.onDialogButtonClick(12);
                    break;
                case R.id.google:
                    listener.onDialogButtonClick(13);
                    break;
                case R.id.cancel:
                    listener.onDialogButtonClick(18);
                    break;
            }
        }
        dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }
}
