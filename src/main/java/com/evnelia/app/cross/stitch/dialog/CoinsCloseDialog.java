/*
 * Provides a Dialog with the shared Dialog style that goes fullscreen and dims what lies behind
 * it, plus CoinsCloseBuilder, which fills it with a coin-reward layout and closes it only through
 * its positive button. The builder creates the dialog in its constructor; setCoins then writes the
 * amount and showDialog displays it.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.creative.cross.stitch.relaxing.game.R;

public class CoinsCloseDialog extends Dialog {
    public CoinsCloseDialog(Context context) {
        super(context, R.style.Dialog);
    }

    private void applyFullscreenFlags() {
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate so the window already has it while the
        // dialog builds its content.
        applyFullscreenFlags();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // On the first show, onCreate runs inside super.show(), so the attributes set here are in
        // place before the fullscreen flag is added there.
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dim-behind is left as the only flag, so dimAmount applies.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;
        this.getWindow().setAttributes(lp);
        super.show();
    }

    public static class CoinsCloseBuilder implements View.OnClickListener {
        private TextView coins;
        private Context context;
        private Dialog dialog;

        public CoinsCloseBuilder(Context context) {
            this.context = context;
            initView();
        }

        private void initView() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CoinsCloseDialog(context);
            View rootView = layoutInflater.inflate(R.layout.dialog_get_coins_width_close, null);
            coins = rootView.findViewById(R.id.coins);
            rootView.findViewById(R.id.positive).setOnClickListener(this);
            dialog.addContentView(rootView
                    , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public CoinsCloseBuilder setCoins(int coins) {
            // Shows the amount with a plus sign, e.g. 50 becomes "+50"; returning this lets the
            // call chain straight into showDialog.
            this.coins.setText("+" + coins);
            return this;
        }

        public Dialog showDialog() {
            dialog.show();
            return dialog;
        }

        @Override
        public void onClick(View view) {
            // The isShowing check turns a late or repeated tap into a no-op.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }
}
