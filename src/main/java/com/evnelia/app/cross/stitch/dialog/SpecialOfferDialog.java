/*
 * Builds a special-offer popup that shows a coin amount, an original price, a sale price and a
 * discount label worked out from the two prices, then reports which of its two buttons was tapped.
 * Callers set the listener and the texts, then open it through show(), which keeps the created
 * dialog so that a tap on either button can close it.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.util.FormatUtils;

import java.math.BigDecimal;

public class SpecialOfferDialog extends AlertDialog.Builder implements View.OnClickListener {
    private AlertDialog mDialog;
    private TextView coinsText, priceText, salePriceText, discountText;
    private Context mContext;
    private OnDialogButtonClickListener mListener;

    public SpecialOfferDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_special_offer, null);
        coinsText = rootView.findViewById(R.id.coins_text);
        priceText = rootView.findViewById(R.id.price_text);
        salePriceText = rootView.findViewById(R.id.sale_price_text);
        discountText = rootView.findViewById(R.id.discount);
        rootView.findViewById(R.id.get_now).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        // Outside Chinese the title uses the font from the bundled asset file; in Chinese the
        // layout's own font is kept.
        if (!"zh".equals(AppConfig.lng)) {
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "big_john.otf");
            ((TextView) rootView.findViewById(R.id.title)).setTypeface(typeFace);
        }
        setView(rootView);
    }

    @Override
    public void onClick(View view) {
        // The value stays -1 for any other view, so the listener is skipped but the dialog is
        // still dismissed.
        int buttonId = -1;
        switch (view.getId()) {
            case R.id.get_now:
                buttonId = 21;
                break;
            case R.id.cancel:
                buttonId = 22;
                break;
        }
        if (buttonId != -1)
            mListener.onDialogButtonClick(buttonId);
        // mDialog is assigned only in show(), so clicks rely on the dialog having been opened
        // through this builder's show().
        mDialog.dismiss();
    }

    public void setCoins(int coins) {
        coinsText.setText(FormatUtils.formatThousands(coins) + getContext().getResources().getString(R.string.coins));
    }

    public void setListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    public void setPrice(long price, String priceString, long exchangePrice, String exchangePriceString) {
        salePriceText.setText(exchangePriceString);
        priceText.setText(priceString);
        // Long integer division truncates each step: price 1000000 and exchangePrice 700000 give
        // 300000 / 10000 = 30 percent off.
        int percent = (int) ((price - exchangePrice) / (price / 100));
        String discount;
        // Chinese shows the remaining fraction in tenths, so 30 percent off becomes "7" and 25
        // percent off becomes 7.5, printed as "7.50"; other languages show the percent off with a
        // space on each side.
        if ("zh".equals(AppConfig.lng))
            if (percent % 10 == 0)
                discount = (100 - percent) / 10 + getContext().getString(R.string.special_discount);
            else
                discount = BigDecimal.valueOf((100 - percent) / 10f).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + getContext().getString(R.string.special_discount);
        else
            discount = " " + percent + getContext().getString(R.string.special_discount) + " ";
        discountText.setText(discount);
    }

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        return mDialog;
    }

}
