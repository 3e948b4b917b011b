/*
 * Builds the alert shown to an invited user, showing the invitee coin reward and the inviter's
 * name in bold, and reports a tap on its positive button as code 19. The reward amount is read and
 * Item.COIN.preGain is called with INVITEE while the constructor inflates the layout, so each new
 * instance makes that call before anything is shown. show() keeps the created AlertDialog for
 * onClick.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.google.firebase.auth.FirebaseAuth;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class InvitedDialog extends AlertDialog.Builder implements View.OnClickListener {
    private AlertDialog dialog;
    private OnDialogButtonClickListener listener;
    private TextView inviteMessage;
    private Context context;

    public InvitedDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_invited, null);
        TextView banner =  rootView.findViewById(R.id.banner);
        // One reading of the invitee amount feeds both "+coins" labels, e.g. 30 gives "+30" in the
        // banner and the price.
        int coins = AppSettings.getInviteeCoins();
        Item.COIN.preGain(GainLocation.INVITEE,coins,true);
        banner.setText("+"+coins);
        inviteMessage = rootView.findViewById(R.id.msg_1);
        TextView price = rootView.findViewById(R.id.price);
        price.setText("+"+coins);
        rootView.findViewById(R.id.positive).setOnClickListener(this);
        TextView msg2 = rootView.findViewById(R.id.msg_2);
        // The extra message is shown only when no Firebase user is signed in and hidden otherwise.
        if (FirebaseAuth.getInstance().getCurrentUser() == null){
            msg2.setText(String.format(getContext().getString(R.string.invited_msg_2),AppSettings.getInviteeCoins()));
        }else {
            msg2.setVisibility(View.GONE);
        }
        setView(rootView);
    }


    public void setInviterName(String inviterName) {
        String msg1_l = getContext().getString(R.string.invited_msg_1_l);
        String msg1_r = getContext().getString(R.string.invited_msg_1_r);
        SpannableString spannableString = new SpannableString(msg1_l
                + inviterName + msg1_r);
        // The bold span covers exactly the name: if msg1_l has 10 characters and the name is
        // "Ann", it runs from 10 to 13. inviterName must be non-null, since its length is read.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                msg1_l.length(),
                msg1_l.length() + inviterName.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        inviteMessage.setText(spannableString);
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the positive button has this listener; any click that reaches here dismisses.
        if (v.getId() == R.id.positive && listener != null) {
            listener.onDialogButtonClick(19);
        }
        dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }
}
