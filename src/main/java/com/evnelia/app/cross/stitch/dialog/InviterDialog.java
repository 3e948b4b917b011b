/*
 * Builds the popup that tells the user about a coin reward from an invite, with a bold name, a
 * message that depends on the coin amount, and a "+coins" banner. The constructor inflates the
 * layout and keeps its text views, so setInvitedNameAndCoins can fill them before or after the
 * dialog appears. show() keeps the AlertDialog it creates, and the cancel button's click handler
 * dismisses that dialog, so show() must come before any click.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;

public class InviterDialog extends AlertDialog.Builder implements View.OnClickListener {

    private Context mContext;

    private AlertDialog mDialog;

    private TextView bannerText;

    private TextView msgText;


    public InviterDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_inviter, null);

        bannerText = layout.findViewById(R.id.banner);
        msgText = layout.findViewById(R.id.msg);

        layout.findViewById(R.id.cancel).setOnClickListener(this);

        this.setView(layout);
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }

    public void setInvitedNameAndCoins(String name, int coins) {
        // The message changes only when coins is strictly greater than
        // AppSettings.getInviterCoins(): if that returns 50, coins 100 uses inviter_msg_2, while
        // coins 50 uses inviter_msg_1.
        int id = (coins > AppSettings.getInviterCoins()) ? R.string.inviter_msg_2 : R.string.inviter_msg_1;
        String append = String.format(getContext().getString(id), coins);
        SpannableString msg = new SpannableString(name + append);
        // Only the characters of name, from 0 to name.length(), are bold; the formatted text after
        // them stays in the normal style.
        msg.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msgText.setText(msg);
        bannerText.setText("+" + coins);
    }

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        return mDialog;
    }
}
