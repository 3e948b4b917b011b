/*
 * Builds and shows a single promotional alert whose image, message and positive-button label
 * depend on an integer banner type, and turns a tap on the positive button into a numeric code for
 * an OnDialogButtonClickListener. The caller constructs it, which inflates the layout and wires
 * both buttons, then calls setBannerType and setListener, then show(). show() keeps the created
 * AlertDialog so that onClick can dismiss it. Either button always closes the dialog, but only the
 * positive button reports a code, and only for the five handled types.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class BannerDialog extends AlertDialog.Builder implements View.OnClickListener {
    private Context context;
    private ImageView banner;
    private TextView bannerText , positiveButton, msg;
    private OnDialogButtonClickListener listener;
    private AlertDialog dialog;
    /**
     * Set by setBannerType and read later in onClick; it stays 0 when setBannerType is never
     * called, so the positive button then reports nothing.
     */
    private int bannerType;

    public BannerDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    private void initViews(){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_banner, null);
        banner = rootView.findViewById(R.id.banner);
        bannerText = rootView.findViewById(R.id.banner_text);
        msg = rootView.findViewById(R.id.msg);
        positiveButton = rootView.findViewById(R.id.positive);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        setView(rootView);
    }

    /**
     * Any value other than 710, 510, 487, 161 or 488 leaves the layout's default image and texts
     * untouched.
     */
    public void setBannerType(int banner) {
        this.bannerType = banner;
        if (banner == 710){
            this.banner.setImageResource(R.drawable.popup_banner_share);
            this.msg.setText(R.string.banner_share_msg);
            positiveButton.setText(R.string.banner_continue);
        }else if (banner == 510){
            this.banner.setVisibility(View.GONE);
            this.bannerText.setVisibility(View.VISIBLE);
            // For type 510 the image is replaced by a text badge built from the login coin amount,
            // e.g. 100 coins gives "+100", and the same amount fills the message and button format
            // strings; Item.COIN.preGain is called with REGISTER here, while the dialog is only
            // being set up, before any tap.
            int coins = AppSettings.getLoginCoins();
            Item.COIN.preGain(GainLocation.REGISTER,coins,true);
            bannerText.setText("+"+coins);
            this.msg.setText(String.format(getContext().getString(R.string.banner_login_msg),coins));
            positiveButton.setText(R.string.banner_sign_in);
            positiveButton.setText(String.format(getContext().getString(R.string.banner_add_sign_in_coins),coins));
            positiveButton.setBackgroundResource(R.drawable.ripple_tertiary_button_bg);
        }else if (banner == 487){
            this.banner.setImageResource(R.drawable.popup_banner_rate);
            this.msg.setText(R.string.banner_rate_msg);
            positiveButton.setText(R.string.banner_5_stars);
        }else if (banner == 161){
            this.banner.setImageResource(R.drawable.popup_banner_notification);
            this.msg.setText(getContext().getString(R.string.banner_notification));
            positiveButton.setText(R.string.banner_turn_on);
        }else if (banner == 488){
            this.banner.setImageResource(R.drawable.popup_banner_feedback);
            this.msg.setText(R.string.feedback_msg);
            positiveButton.setText(R.string.menu_feedback);
        }
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel falls straight through to the dismiss; a positive tap maps type 510 to 0, 710 to
        // 1, 488 to 30, 161 to 23 and 487 to 17.
        if (v.getId() == R.id.positive && listener != null){
            if (bannerType == 510){
                this.listener.onDialogButtonClick(0);
            }else if (bannerType == 710){
                this.listener.onDialogButtonClick(1);
            }else if (bannerType == 488){
                this.listener.onDialogButtonClick(30);
            }else if (bannerType == 161){
                this.listener.onDialogButtonClick(23);
            }else if (bannerType == 487){
                this.listener.onDialogButtonClick(17);
            }
        }
        // dialog is assigned only in show(), so a click is expected only after this builder's
        // show() has run.
        dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        // Keeps the AlertDialog that AlertDialog.Builder.show() creates and displays, because
        // onClick needs it to dismiss.
        dialog = super.show();
        return dialog;
    }
}
