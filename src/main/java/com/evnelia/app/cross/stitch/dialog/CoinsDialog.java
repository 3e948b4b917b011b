/*
 * Provides a fullscreen, dimmed Dialog and CoinsBuilder, which fills it with a coin-reward layout
 * that closes itself on a tap anywhere on the content or after a 2000 ms timer, whichever comes
 * first. The window setup matches CoinsCloseDialog; only the builder differs, using another layout
 * and no dedicated button.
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
import android.widget.TextView;

import com.creative.cross.stitch.relaxing.game.R;

public class CoinsDialog extends Dialog {
    public CoinsDialog(Context context) {
        super(context, R.style.Dialog);
    }

    private void applyFullscreenFlags() {
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the window is fullscreen before the content is built.
        applyFullscreenFlags();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dim-behind is left as the only flag, so dimAmount applies.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;
        this.getWindow().setAttributes(lp);
        super.show();
    }

    public static class CoinsBuilder implements View.OnClickListener {
        private TextView coins;
        private Context context;
        private Dialog dialog;

        public CoinsBuilder(Context context) {
            this.context = context;
            initView();
        }

        private void initView() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CoinsDialog(context);
            View rootView = layoutInflater.inflate(R.layout.dialog_get_coins, null);
            coins = rootView.findViewById(R.id.coins);
            // The listener sits on the whole root view rather than on a button, so a tap anywhere
            // on the content closes the dialog.
            rootView.setOnClickListener(this);
            dialog.addContentView(rootView
                    , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        public CoinsBuilder setCoins(int coins) {
            // E.g. setCoins(20) shows "+20"; returns this for chaining.
            this.coins.setText("+" + coins);
            return this;
        }

        public Dialog showDialog() {
            dialog.show();
            // The no-argument Handler binds to the calling thread's Looper, so showDialog must run
            // on a thread that has one, normally the main thread; the posted dismiss stays queued
            // even if a tap closes the dialog earlier.
            new android.os.Handler().postDelayed(() -> dismissDialog(), 2000);
            return dialog;
        }

        private void dismissDialog() {
            dialog.dismiss();
        }

        @Override
        public void onClick(View view) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }
}
