/*
 * A fullscreen, dimmed dialog class, plus a nested Builder that puts a title, two choice buttons
 * and a cancel button into a dialog it creates. The builder inflates its layout as soon as it is
 * constructed, so setSaveOrShare and setListener can be called at any time before show(). Each
 * click reports a numeric code to the listener, if one is set, and then dismisses the dialog.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class ChoosePicOrVideoDialog extends Dialog {

    /**
     * Construct a dialog that uses the {@code Dialog} style.
     *
     * @param context The parent context.
     */
    public ChoosePicOrVideoDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    private void applyCompat(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate so the window already has the flag when
        // the dialog's content is set up.
        applyCompat();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Clears the decor view's default padding so the content is not inset inside the window.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Assignment replaces every window flag set so far except fullscreen. This runs before super.show(),
        // which calls onCreate on first show, so the fullscreen flag from applyCompat is added
        // after it.
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | (attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The dim strength ranges from 0 (no dimming) to 1 (fully dark), and it only applies
        // because FLAG_DIM_BEHIND is set above.
        attributes.dimAmount = 0.7f;
        // The attributes are applied before super.show() so the window appears already dimmed.
        getWindow().setAttributes(attributes);
        super.show();
    }

    /**
     * Builds the choice dialog and acts as the click listener for all three of its buttons.
     */
    public static class Builder implements View.OnClickListener {
        private Context mContext;
        private Dialog mDialog;
        private TextView mTextView;
        private OnDialogButtonClickListener mListener;

        public Builder(@NonNull Context context) {
            mContext = context;
            init();
        }

        private void init() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The builder's dialog is a GetCoinsDialog instance, and this is the instance that
            // show() displays and onClick dismisses.
            mDialog = new GetCoinsDialog(mContext);
            // With a null root, the layout's own root params are dropped, so the WRAP_CONTENT
            // params passed to addContentView below decide its size.
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_choose, null);
            mTextView = view.findViewById(R.id.title);
            view.findViewById(R.id.button_1).setOnClickListener(this);
            view.findViewById(R.id.button_2).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void onClick(View v) {
            // Without a listener, every button just dismisses the dialog.
            if (mListener != null) {
                switch (v.getId()) {
                    case R.id.button_1:
                        // button_1 reports 24 and button_2 reports 25; cancel reports nothing and
                        // falls through to dismiss. The listener's return value is ignored here.
                        mListener.onDialogButtonClick(24);
                        break;
                    case R.id.button_2:
                        mListener.onDialogButtonClick(25);
                        break;
                }
            }
            // Runs for every click, so the dialog closes whichever button was pressed.
            mDialog.dismiss();
        }

        /**
         * @param saveOrShare
         *          true : save pic
         *          false : share pic
         */
        public void setSaveOrShare(boolean saveOrShare) {
            if (saveOrShare) {
                mTextView.setText(R.string.choose_save_title);
            } else {
                mTextView.setText(R.string.choose_share_title);
            }
        }

        public void setListener(OnDialogButtonClickListener listener) {
            this.mListener = listener;
        }

        /**
         * Every call shows and returns the same dialog that was created in the constructor.
         */
        public Dialog show() {
            mDialog.show();
            return mDialog;
        }
    }
}
