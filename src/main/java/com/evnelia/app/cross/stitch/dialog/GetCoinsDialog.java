/*
 * Shows a brief "+N" coins dialog over a dimmed fullscreen window. The Builder inflates the layout
 * and setCoins writes the amount. show displays the dialog and schedules its dismissal two seconds
 * later, and a tap anywhere on the content closes it earlier.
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
import android.widget.TextView;

import com.evnelia.app.cross.stitch.R;

public class GetCoinsDialog extends Dialog {
    public GetCoinsDialog(Context context) {
        super(context, R.style.Dialog);
    }

    private void applyCompat() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is added when Dialog.show first creates the dialog, which happens after show
        // has set the dim flag.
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

            mDialog = new GetCoinsDialog(mContext);
            View view = inflater.inflate(R.layout.dialog_get_coins, null);
            coinsText = view.findViewById(R.id.coins);
            // The whole content view is the tap target, not a single button.
            view.setOnClickListener(this);

            mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Returns the Builder for chaining; for example, setCoins(50) shows "+50".
         */
        public Builder setCoins(int coins) {
            coinsText.setText("+" + coins);
            return this;
        }

        public Dialog show() {
            mDialog.show();
            // new Handler() uses the calling thread's Looper. The dismiss is posted 2000 ms later
            // even if a tap closed the dialog first.
            new Handler().postDelayed(mDialog::dismiss, 2000);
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
