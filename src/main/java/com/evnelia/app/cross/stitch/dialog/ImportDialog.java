/*
 * Builds an import offer that either spends a free import or charges a coin price, and reports the
 * user's choice as a numeric code. After construction the caller should call setSuperImport, which
 * picks the free or paid button from the import count and sets banner, title and message, then
 * setListener and show(). show() keeps the created AlertDialog so onClick can dismiss it; every
 * button closes it.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class ImportDialog extends AlertDialog.Builder implements View.OnClickListener {
    private TextView messageText, titleText, priceText , freeButton;
    private View positiveButton;
    private ImageView bannerImage;
    private OnDialogButtonClickListener listener;
    private AlertDialog dialog;

    public ImportDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_import, null);
        messageText = rootView.findViewById(R.id.msg);
        titleText = rootView.findViewById(R.id.title);
        bannerImage = rootView.findViewById(R.id.banner);
        priceText = rootView.findViewById(R.id.price_text);
        freeButton = rootView.findViewById(R.id.free);
        positiveButton = rootView.findViewById(R.id.positive);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        setView(rootView);
    }

    public void setSuperImport(boolean superImport) {
        int coins;
        // With at least one import in stock only the free button stays, its label followed by the
        // count, e.g. 2 gives the free_import text then "2", and preConsume is called for one
        // import; otherwise only the paid button stays.
        if (Item.IMPORT.count() > 0){
            positiveButton.setVisibility(View.GONE);
            freeButton.setText(getContext().getString(R.string.free_import)+Item.IMPORT.count());
            Item.IMPORT.preConsume(ConsumeLocation.DEFAULT,1,true);
        }else {
            freeButton.setVisibility(View.GONE);
            // The price is 800 for a super import and 500 otherwise, kept in coins for
            // preUseByCoins on the next line.
            priceText.setText("" + (coins = superImport ? 800 : 500));
            Item.IMPORT.preUseByCoins(coins);
        }

        // The message names the coin price even when the free button is the one shown.
        if (superImport) {
            bannerImage.setImageResource(R.drawable.popup_banner_import1);
            titleText.setText(R.string.import_super_title);
            messageText.setText(String.format(getContext().getString(R.string.import_super_msg), 800));
        } else {
            bannerImage.setImageResource(R.drawable.popup_banner_import2);
            titleText.setText(R.string.import_title);
            messageText.setText(String.format(getContext().getString(R.string.import_msg), 500));
        }
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // positive, the paid choice, reports 2 and free reports 3; cancel only dismisses.
            switch (v.getId()) {
                case R.id.positive:
                    listener.onDialogButtonClick(2);
                    break;
                case R.id.free:
                    listener.onDialogButtonClick(3);
                    break;
            }
        }
        dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        // Stores the AlertDialog so onClick can dismiss it; clicks are expected only after this
        // show().
        dialog = super.show();
        return dialog;
    }
}
