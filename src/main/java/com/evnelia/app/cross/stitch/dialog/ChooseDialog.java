/*
 * Shows a two-choice prompt inside a CoinsDialog, so it gets that class's fullscreen, dimmed
 * window, and reports the choice as a numeric code. The constructor creates the dialog and its
 * content at once, so setSaveMode, setListener and showDialog can follow in any order; any of the
 * three buttons dismisses it.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class ChooseDialog implements View.OnClickListener {
    private TextView titleText;
    private OnDialogButtonClickListener listener;
    private Context context;
    private Dialog dialog;

    public ChooseDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The content is added with addContentView at wrap-content size rather than set through
        // setContentView.
        dialog = new CoinsDialog(context);
        View rootView = layoutInflater.inflate(R.layout.dialog_choose, null);
        titleText = rootView.findViewById(R.id.title);
        rootView.findViewById(R.id.button_1).setOnClickListener(this);
        rootView.findViewById(R.id.button_2).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        dialog.addContentView(rootView
                , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    public void setSaveMode(boolean save){
        // Only the title changes between save and share mode; the buttons and their codes stay the
        // same.
        titleText.setText(save ? R.string.choose_save_title : R.string.choose_share_title);
    }

    public Dialog showDialog() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // button_1 reports 24 and button_2 reports 25; cancel reports nothing and only
            // dismisses.
            switch (view.getId()) {
                case R.id.button_1:
                    listener.onDialogButtonClick(24);
                    break;
                case R.id.button_2:
                    listener.onDialogButtonClick(25);
                    break;
            }
        }
        dialog.dismiss();
    }
}
