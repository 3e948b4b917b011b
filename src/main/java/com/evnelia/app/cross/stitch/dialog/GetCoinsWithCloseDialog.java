/*
 * Shows a "+N" coins dialog over a dimmed fullscreen window that stays up until its positive
 * button is pressed. The Builder inflates the layout and setCoins fills in the amount. show
 * displays the dialog without any timer, so closing it is left to the button.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnelia.app.cross.stitch.R;

public class GetCoinsWithCloseDialog extends Dialog {
    public GetCoinsWithCloseDialog(Context context) {
        super(context, R.style.Dialog);
    }

    private void applyCompat() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is added when Dialog.show first creates the dialog, after show has set the
        // dim flag.
        applyCompat();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Clears the decor view's padding so the content is not inset by the window background.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Replaces all earlier flags with FLAG_DIM_BEHIND, and 0.7 dims the background by 70%.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);

        super.show();
    }


    public static class Builder implements View.OnClickListener {
        private Context mContext;
        private Dialog mDialog;
        private TextView coinsText;

        public Builder(Context context) {
            mContext = context;
            init();
        }

        private void init() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            mDialog = new GetCoinsWithCloseDialog(mContext);
            View view = inflater.inflate(R.layout.dialog_get_coins_width_close, null);
            coinsText = view.findViewById(R.id.coins);
            // Only the positive button is wired, so taps elsewhere on the content do nothing.
            view.findViewById(R.id.positive).setOnClickListener(this);

            mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Returns the Builder so the call can be chained before show; for example, setCoins(30)
         * shows "+30".
         */
        public Builder setCoins(int coins) {
            coinsText.setText("+" + coins);
            return this;
        }

        public Dialog show() {
            mDialog.show();
            return mDialog;
        }

        @Override
        public void onClick(View v) {
            // Skips dismissal when the dialog has already closed.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
